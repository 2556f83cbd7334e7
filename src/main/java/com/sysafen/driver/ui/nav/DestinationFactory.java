/*
 * Produces a value from an AppContainer each time it is invoked. Variant 0 asks
 * InboxDestinationsKt for the inbox read-ledger provider, and any other variant asks
 * PortalNavGraphKt for the portal destination provider.
 */
package com.sysafen.driver.ui.nav;

import com.sysafen.driver.di.AppContainer;

import kotlin.jvm.functions.Function0;

public final class DestinationFactory implements Function0 {

    public final AppContainer container;
    public final int variant;

    public DestinationFactory(AppContainer container, int variant) {
        this.variant = variant;
        this.container = container;
    }

    @Override
    public final Object invoke() {
        // Nothing is cached, so each invoke call runs the chosen provider function again.
        switch (this.variant) {
            case 0:
                return InboxDestinationsKt.inboxReadLedgerProvider(this.container);
            default:
                return PortalNavGraphKt.portalDestinationProvider(this.container);
        }
    }

}
