/*
 * Lets one class serve as thirteen builder-configuring callbacks. The index chosen at construction
 * decides, on each invoke, which helper receives the single argument and which builder type that
 * argument is cast to.
 */
package com.sysafen.driver.ui.nav;

import androidx.navigation.NavArgumentBuilder;
import androidx.navigation.NavOptionsBuilder;
import androidx.navigation.PopUpToBuilder;

import m0.c_2;

/**
 * A one-argument lambda that configures a {@code NavOptionsBuilder}, a
 * {@code NavArgumentBuilder} or a {@code PopUpToBuilder}. {@link #switchIndex}
 * selects which configuration the lambda applies.
 */
public final class NavOptionsConfigurator implements c_2 {
    /** Which configuration this lambda applies. */
    public final int switchIndex;

    /**
     * Holds no builder of its own. The builder arrives through invoke, so one instance can be
     * applied to any number of builders.
     */
    public NavOptionsConfigurator(int switchIndex) {
        this.switchIndex = switchIndex;
    }

    @Override
    public final Object invoke(Object it) {
        // The cast must match the index: cases 3 and 4 expect a NavArgumentBuilder, case 8 a
        // PopUpToBuilder, and the rest a NavOptionsBuilder, and a mismatch throws
        // ClassCastException. Any index above 11 or below 0 reaches the portal single-top helper.
        switch (switchIndex) {
            case 0: return NavGraphKt$AppNavHost$2$1.launchSingleTopOptions((NavOptionsBuilder) it);
            case 1: return NavGraphKt$AppNavHost$2$1.redirectNavOptions((NavOptionsBuilder) it);
            case 2: return NavGraphKt$AppNavHost$2$1.resetNavOptions((NavOptionsBuilder) it);
            case 3: return NavGraphKt$AppNavHost$6.configureStringArgument((NavArgumentBuilder) it);
            case 4: return NavGraphKt$AppNavHost$6.configureRouteArgument((NavArgumentBuilder) it);
            case 5: return NavGraphKt$AppNavHost$6$1$1$1.popUpToStart((NavOptionsBuilder) it);
            case 6: return NavGraphKt$AppNavHost$6$1$1$1.popUpToStartInclusive((NavOptionsBuilder) it);
            case 7: return NavGraphKt$AppNavHost$6$1$1$2.popUpToRoot((NavOptionsBuilder) it);
            case 8: return BottomNavKt.configurePopUpTo((PopUpToBuilder) it);
            case 9: return InboxDestinationsKt.configureInboxOptions((NavOptionsBuilder) it);
            case 10: return NavGraphKt.popUpToHome((NavOptionsBuilder) it);
            case 11: return NavGraphKt.popUpToAuth((NavOptionsBuilder) it);
            default: return PortalNavGraphKt.singleTopOptions((NavOptionsBuilder) it);
        }
    }
}
