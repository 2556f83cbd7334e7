package com.sysafen.driver.ui.nav;

import com.sysafen.driver.di.AppContainer;

import m0.a_2;

/**
 * A parameterless lambda that runs one action over a captured
 * {@link AppContainer} and a captured {@code action}.
 *
 * <p>{@code switchIndex} selects which action to run:
 * <ul>
 *   <li>0 — {@code scheduleLogout(action)}</li>
 *   <li>otherwise — {@code withFreshLocationGate(action)}</li>
 * </ul>
 */
public final class NavActionLambda implements a_2 {
    public final int switchIndex;
    public final AppContainer appContainer;
    public final a_2 action;

    /**
     * switchIndex comes last; action is handed unchanged to whichever call runs.
     */
    public NavActionLambda(AppContainer appContainer, a_2 action, int switchIndex) {
        this.switchIndex = switchIndex;
        this.appContainer = appContainer;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (switchIndex) {
            case 0: return NavGraphKt$AppNavHost$6$1$1$28.scheduleLogout(appContainer, action);
            // Every index other than 0 lands here, not only 1.
            default: return NavGraphKt$AppNavHost$6$1$1$3.withFreshLocationGate(appContainer, action);
        }
    }
}
