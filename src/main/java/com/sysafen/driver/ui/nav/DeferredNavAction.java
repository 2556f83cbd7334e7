package com.sysafen.driver.ui.nav;

import androidx.navigation.NavHostController;

import com.sysafen.driver.di.AppContainer;
import com.sysafen.driver.session.PortalSession;

import m0.a_2;

import x0.A_2;

/**
 * A parameterless lambda that performs one deferred action when invoked.
 * {@link #switchIndex} is 0 for the PIN check before navigating and 1 for the
 * portal sign-out; the constructor used decides which.
 */
public final class DeferredNavAction implements a_2 {
    /** Which deferred action this lambda performs. */
    public final int switchIndex;

    /** Captured application container (both actions). */
    public final AppContainer appContainer;

    /** A stored action (0) or a scope (1). */
    public final Object actionArg;

    /** A nav controller (0) or a portal session (1). */
    public final Object sessionOrController;

    /**
     * Fixes switchIndex at 0; the typed parameters guarantee the Object fields hold the types case
     * 0 casts them back to.
     */
    public DeferredNavAction(AppContainer appContainer, a_2 actionArg, NavHostController sessionOrController) {
        this.switchIndex = 0;
        this.appContainer = appContainer;
        this.actionArg = actionArg;
        this.sessionOrController = sessionOrController;
    }

    @Override
    public final Object invoke() {
        // switchIndex is set only by the constructors, so each branch sees the field types its
        // constructor accepted.
        switch (switchIndex) {
            case 0: return NavGraphKt$AppNavHost$6$1$1$2.checkPinAndNavigate(appContainer, (a_2) actionArg, (NavHostController) sessionOrController);
            // signOutPortal takes the container last, whereas checkPinAndNavigate takes it first.
            default: return PortalNavGraphKt.signOutPortal((A_2) actionArg, (PortalSession) sessionOrController, appContainer);
        }
    }

    /**
     * Fixes switchIndex at 1, matching the casts in the default branch.
     */
    public DeferredNavAction(A_2 actionArg, PortalSession sessionOrController, AppContainer appContainer) {
        this.switchIndex = 1;
        this.actionArg = actionArg;
        this.sessionOrController = sessionOrController;
        this.appContainer = appContainer;
    }
}
