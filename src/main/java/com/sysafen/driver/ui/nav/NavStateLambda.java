package com.sysafen.driver.ui.nav;

import androidx.compose.runtime.MutableState;

import com.sysafen.driver.di.AppContainer;

import m0.a_2;

import x0.A_2;

/**
 * A parameterless lambda that runs one of two {@link NavGraphKt} checks over the
 * captured state; {@code switchIndex} picks
 * {@link NavGraphKt#recheckMaintenance} (0) or {@link NavGraphKt#recheckDeviceDisabled}.
 */
public final class NavStateLambda implements a_2 {
    /**
     * 0 runs recheckMaintenance; every other value, not only 1, runs recheckDeviceDisabled.
     */
    public final int switchIndex;
    public final A_2 navigationHandler;
    public final MutableState navState;
    public final AppContainer appContainer;

    /**
     * switchIndex comes last; both checks receive the same three captures in the same order.
     */
    public NavStateLambda(A_2 navigationHandler, MutableState navState, AppContainer appContainer, int switchIndex) {
        this.switchIndex = switchIndex;
        this.navigationHandler = navigationHandler;
        this.navState = navState;
        this.appContainer = appContainer;
    }

    @Override
    public final Object invoke() {
        switch (switchIndex) {
            case 0: return NavGraphKt.recheckMaintenance(navigationHandler, navState, appContainer);
            default: return NavGraphKt.recheckDeviceDisabled(navigationHandler, navState, appContainer);
        }
    }
}
