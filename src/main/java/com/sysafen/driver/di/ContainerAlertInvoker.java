/*
 * Binds an AppContainer to a fixed integer kind so that one class can act as four different
 * one-argument callbacks. Each callback passes the container and the cast argument to a static
 * AppContainer method and returns that method's result.
 */
package com.sysafen.driver.di;

import com.sysafen.driver.perfalerts.PerfAlert;
import com.sysafen.driver.perfalerts.PerfAlertsSummary;
import com.sysafen.driver.ui.screens.inbox.InboxEntry;

import m0.c_2;

public final class ContainerAlertInvoker implements c_2 {

    public final int kind;
    public final AppContainer container;

    @Override
    public final Object invoke(Object p) {
        // Every kind other than 0, 1 or 2 falls through to postPerfAlert, so the argument must
        // then be a PerfAlert or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                return AppContainer.overlayPerfAlertsSummary(this.container, (PerfAlertsSummary) p);
            case 1:
                // Unboxing throws NullPointerException when p is null.
                return AppContainer.armAppRequireUpdate(this.container, ((Integer) p).intValue());
            case 2:
                return AppContainer.postInboxEntry(this.container, (InboxEntry) p);
            default:
                return AppContainer.postPerfAlert(this.container, (PerfAlert) p);
        }
    }

    public ContainerAlertInvoker(AppContainer appContainer, int kind) {
        this.kind = kind;
        this.container = appContainer;
    }
}
