/*
 * Holds no captured data, only a variant, and maps it to one of nine single-argument helpers.
 * These are list keys for pending and failed tickets on both screens, the new-ticket text change
 * handler, and FormAttachment status helpers on both view models. Each case casts the argument to
 * the type its helper expects.
 */
package com.sysafen.driver.ui.screens.tickets;

import com.sysafen.driver.tickets.FailedTicket;
import com.sysafen.driver.tickets.PendingTicket;

import m0.Function1;

public final class TicketCallback implements Function1 {
    // Selects which of the shared callbacks this instance runs.
    public final int variant;

    public TicketCallback(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object value) {
        // Passing an argument whose type does not match the variant, for example a String with
        // variant 0, throws ClassCastException.
        switch (this.variant) {
            case 0:
                return TicketThreadScreenKt$TicketThreadScreen$10.pendingTicketKey((PendingTicket) value);
            case 1:
                return TicketThreadScreenKt$TicketThreadScreen$10.failedTicketKey((FailedTicket) value);
            case 2:
                return TicketsScreenKt$NewTicketSheet$1$1$2.onValueChange((String) value);
            case 3:
                return TicketsScreenKt$TicketsScreen$6.failedTicketKey((FailedTicket) value);
            case 4:
                return TicketsScreenKt$TicketsScreen$6.pendingTicketKey((PendingTicket) value);
            case 5:
                return TicketThreadViewModel.markFailed((FormAttachment) value);
            case 6:
                return TicketThreadViewModel.markUploading((FormAttachment) value);
            case 7:
                return TicketsViewModel.startUploading((FormAttachment) value);
            // Default covers 8 and any other unmatched value, so all of them go to failAttachment.
            default:
                return TicketsViewModel.failAttachment((FormAttachment) value);
        }
    }
}
