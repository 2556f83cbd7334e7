/*
 * Routes one argument to one of fifteen static helpers chosen by the integer fixed at
 * construction, casting the argument to the type that helper takes. A caller must pair each kind
 * with a matching argument type, or the cast throws ClassCastException. For example, kind 9 with a
 * String calls RootDetector.mapCandidate, and kind 6 expects a Byte.
 */
package com.sysafen.driver.config;

import com.sysafen.driver.data.update.ApkUpdater;
import com.sysafen.driver.device.CommandExecutor;
import com.sysafen.driver.location.LocationPermissionKt;
import com.sysafen.driver.location.LocationPermissionStatus;
import com.sysafen.driver.security.RootDetector;
import com.sysafen.driver.ui.screens.account.AccountScreenKt;
import com.sysafen.driver.ui.screens.home.DocumentWarning;
import com.sysafen.driver.ui.screens.home.HomeScreenKt;
import com.sysafen.driver.ui.screens.home.HomeViewModel;
import com.sysafen.driver.ui.screens.hotel.PortalProfileViewModel;

import m0.Function1;

/**
 * Shared single-argument callbacks; {@link #kind} selects which body runs.
 */
public final class NoOpStatusCallback implements Function1 {
    /**
     * Final, so each instance stays bound to one body for its whole life.
     */
    public final int kind;

    /**
     * No range check here; an out-of-range kind shows up only at invoke, where it takes the
     * default branch.
     */
    public NoOpStatusCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object _p) {
        switch (kind) {
            // Kinds 0 to 5 come in order-key and id-key pairs for quick actions, home cards and
            // nav items, in that order.
            case 0: return ConfigMapper.quickActionOrderKey((QuickAction) _p);
            case 1: return ConfigMapper.quickActionIdKey((QuickAction) _p);
            case 2: return ConfigMapper.homeCardOrderKey((HomeCard) _p);
            case 3: return ConfigMapper.homeCardIdKey((HomeCard) _p);
            case 4: return ConfigMapper.navItemOrderKey((NavItem) _p);
            case 5: return ConfigMapper.navItemIdKey((NavItem) _p);
            case 6: return ApkUpdater.toHexByte((Byte) _p);
            case 7: return CommandExecutor.discardValue((Integer) _p);
            case 8: return LocationPermissionKt.ignoreStatus((LocationPermissionStatus) _p);
            case 9: return RootDetector.mapCandidate((String) _p);
            case 10: return AccountScreenKt.firstCharOf((String) _p);
            case 11: return HomeScreenKt.firstCharUpper((String) _p);
            case 12: return HomeViewModel.expiredSortKey((DocumentWarning) _p);
            case 13: return HomeViewModel.daysLeftSortKey((DocumentWarning) _p);
            // Any kind other than 0 to 13, such as 14 or -1, lands here and must be given a
            // Boolean.
            default: return PortalProfileViewModel.enrollFaceResult((Boolean) _p);
        }
    }
}
