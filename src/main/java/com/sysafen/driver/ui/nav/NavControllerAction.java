/*
 * Lets one class stand for nine no-argument navigation callbacks by pairing a NavHostController
 * with an index. On each invoke, the controller is passed to the helper that the index picks, and
 * that helper's result is returned.
 */
package com.sysafen.driver.ui.nav;

import androidx.navigation.NavHostController;

import m0.a_2;

/**
 * A parameterless lambda that performs a navigation action on the captured
 * {@link NavHostController}. {@link #switchIndex} selects the action.
 */
public final class NavControllerAction implements a_2 {
    /**
     * Fixed at construction. Values 0 to 7 each pick their own target; any other value, including
     * negatives, runs the portal back navigation.
     */
    public final int switchIndex;
    public final NavHostController navController;

    public NavControllerAction(NavHostController navController, int switchIndex) {
        this.switchIndex = switchIndex;
        this.navController = navController;
    }

    @Override
    public final Object invoke() {
        // No case falls through, so exactly one helper runs for each invoke.
        switch (switchIndex) {
            case 0: return NavGraphKt$AppNavHost$6$1$1$29$1.onOpenTickets(navController);
            case 1: return InboxDestinationsKt.onOpenInbox(navController);
            case 2: return MoneyDestinationsKt.openTicketsFromAdvances(navController);
            case 3: return MoneyDestinationsKt.openTicketsFromPayables(navController);
            case 4: return NavGraphKt.openPerfAlerts(navController);
            case 5: return NavGraphKt.navigateHome(navController);
            case 6: return NavGraphKt.popBackStack(navController);
            case 7: return NavGraphKt.onLogin(navController);
            default: return PortalNavGraphKt.navigateBack(navController);
        }
    }
}
