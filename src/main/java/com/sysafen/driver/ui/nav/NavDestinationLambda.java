/*
 * Holds a variant and two untyped values and runs one of three navigation actions when it is
 * invoked with no argument. Variant 1 navigates to the start destination, variant 0 provides the
 * inbox view model, and any other value retries the portal resolve. The two values are cast inside
 * invoke, so their types must suit the chosen variant.
 */
package com.sysafen.driver.ui.nav;

import androidx.navigation.NavHostController;

import com.sysafen.driver.di.AppContainer;
import com.sysafen.driver.session.PortalSession;
import com.sysafen.driver.ui.screens.inbox.InboxReadLedger;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

/**
 * Lambda sans argument partagée par les graphes de navigation ; {@code variant} choisit le corps.
 */

public final class NavDestinationLambda implements Function0 {

    public final int variant;
    public final Object first;
    public final Object second;

    /**
     * Unlike the other lambdas in these packages, this one takes the variant first; the two values
     * follow in the order invoke reads them.
     */
    public NavDestinationLambda(int variant, Object first, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Case 1 is written before case 0, but the order has no effect. 2, negative values and
        // larger values all reach retryPortalResolve, which expects a CoroutineScope and a
        // PortalSession.
        switch (this.variant) {
            case 1: {
                return NavGraphKt.navigateToStartDestination((AppContainer) this.first, (NavHostController) this.second);
            }
            case 0: {
                return InboxDestinationsKt.inboxViewModelProvider((AppContainer) this.first, (InboxReadLedger) this.second);
            }
            default: {
                return PortalNavGraphKt.retryPortalResolve((CoroutineScope) this.first, (PortalSession) this.second);
            }
        }
    }

}
