/*
 * Binds a NavHostController so that a navigation step can be passed around as a one-argument
 * callback. Invoke hands the controller and the caller's argument to the helper that the index
 * picks, then returns that helper's result.
 */
package com.sysafen.driver.ui.nav;

import androidx.navigation.NavHostController;
import androidx.navigation.NavOptionsBuilder;

import com.sysafen.driver.ui.screens.inbox.InboxTarget;

import m0.c_2;

/**
 * A one-argument lambda that drives one navigation step on the captured
 * {@link NavHostController}. {@link #switchIndex} selects which handler runs.
 */
public final class NavRouteHandler implements c_2 {
    public final int switchIndex;
    public final NavHostController navController;

    public NavRouteHandler(NavHostController navController, int switchIndex) {
        this.switchIndex = switchIndex;
        this.navController = navController;
    }

    @Override
    public final Object invoke(Object p1) {
        // The argument is cast per case: a String for most cases, a NavOptionsBuilder for case 4
        // and an InboxTarget for case 5. A wrong type throws ClassCastException, and any index
        // outside 0 to 6 runs the portal declared-route helper.
        switch (switchIndex) {
            case 0: return NavGraphKt$AppNavHost$6$1$1$23$1.openTicketThread(navController, (String) p1);
            case 1: return NavGraphKt$AppNavHost$6$1$1$28.openAdvancesTickets(navController, (String) p1);
            case 2: return NavGraphKt$AppNavHost$6$1$1$7$1.navigateToRoute(navController, (String) p1);
            case 3: return NavGraphKt$AppNavHost$6$1$1$8$1.openPerfAlert(navController, (String) p1);
            case 4: return BottomNavKt.configureNavOptions(navController, (NavOptionsBuilder) p1);
            case 5: return InboxDestinationsKt.navigateToInboxDestination(navController, (InboxTarget) p1);
            case 6: return NavGraphKt.navigateIfDeclared(navController, (String) p1);
            default: return PortalNavGraphKt.navigateToDeclaredRoute(navController, (String) p1);
        }
    }
}
