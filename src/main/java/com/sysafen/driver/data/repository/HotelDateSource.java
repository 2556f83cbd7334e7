/*
 * Returns the result of one of twenty-seven static providers, chosen by the kind fixed at
 * construction, and takes no argument. The only state is kind, so nothing is cached between calls.
 * Each invoke calls the selected helper again, and its value is whatever that helper gives at that
 * moment.
 */
package com.sysafen.driver.data.repository;

import com.sysafen.driver.di.AppContainer;
import com.sysafen.driver.ui.config.FeatureAccessKt;
import com.sysafen.driver.ui.control.InboxNotifier;
import com.sysafen.driver.ui.control.NotificationChannels;
import com.sysafen.driver.ui.control.PerfAlertNotifier;
import com.sysafen.driver.ui.permission.PermissionGateKt;
import com.sysafen.driver.ui.screens.advances.AdvancesViewModel;
import com.sysafen.driver.ui.screens.biometric.BiometricRearmScreenKt;
import com.sysafen.driver.ui.screens.home.HomeScreenKt;
import com.sysafen.driver.ui.screens.home.HomeViewModel;
import com.sysafen.driver.ui.screens.hotel.AttendanceHistoryViewModel;
import com.sysafen.driver.ui.screens.hotel.LeaveViewModel;
import com.sysafen.driver.ui.screens.hotel.MyScheduleViewModel;
import com.sysafen.driver.ui.screens.hotel.OvertimeViewModel;
import com.sysafen.driver.ui.screens.location.TrackingCardKt;
import com.sysafen.driver.ui.screens.orders.OrdersViewModel;
import com.sysafen.driver.ui.screens.pin.PinScreenKt;
import com.sysafen.driver.ui.screens.update.UpdateGateScreenKt;
import com.sysafen.driver.ui.theme.SysaFenColorsKt;
import com.sysafen.driver.ui.tracking.TrackingBootstrapKt;

import m0.Function0;

/**
 * Shared no-argument providers; {@link #kind} selects which body runs.
 */
public final class HotelDateSource implements Function0 {
    /**
     * Set once in the constructor, so one instance always runs the same body.
     */
    public final int kind;

    public HotelDateSource(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 25 are listed; every other value, negative ones included, falls to the
        // default branch.
        switch (kind) {
            case 0: return AuthRepository.getUnit();
            case 1: return AppContainer.provideLiveScope();
            case 2: return AppContainer.provideConfigScope();
            case 3: return AppContainer.provideControlGson();
            case 4: return FeatureAccessKt.safeDefaultConfig();
            // Kinds 5 and 7 reach two separate alwaysTrue helpers, one per notifier, so the kind
            // decides which class's helper runs.
            case 5: return InboxNotifier.alwaysTrue();
            case 6: return NotificationChannels.notificationAudioAttributes();
            case 7: return PerfAlertNotifier.alwaysTrue();
            case 8: return PermissionGateKt.defaultPortalState();
            case 9: return AdvancesViewModel.currentTimeMillis();
            case 10: return BiometricRearmScreenKt.createMessageState();
            case 11: return BiometricRearmScreenKt.createPromptedState();
            case 12: return HomeScreenKt.homeFallback();
            case 13: return HomeViewModel.nowMillis();
            // Kinds 14, 15 and 17 each call their own view model's todayDate, and kind 16 calls
            // MyScheduleViewModel's currentHotelDate, so choosing the kind chooses which screen's
            // date helper runs.
            case 14: return AttendanceHistoryViewModel.todayDate();
            case 15: return LeaveViewModel.todayDate();
            case 16: return MyScheduleViewModel.currentHotelDate();
            case 17: return OvertimeViewModel.todayDate();
            case 18: return TrackingCardKt.doNothing();
            case 19: return OrdersViewModel.currentTimeMillis();
            case 20: return PinScreenKt.createPromptedOnceState();
            // Kinds 21 to 24 map to four separate update-gate no-op helpers, one for each of
            // action, retry, close and skip.
            case 21: return UpdateGateScreenKt.noOpUpdateAction();
            case 22: return UpdateGateScreenKt.noOpUpdateRetry();
            case 23: return UpdateGateScreenKt.noOpUpdateClose();
            case 24: return UpdateGateScreenKt.noOpUpdateSkip();
            case 25: return SysaFenColorsKt.getDefaultSysaFenColors();
            // Catches every kind not listed above, for example 26, 27 or -1.
            default: return TrackingBootstrapKt.doNothing();
        }
    }
}
