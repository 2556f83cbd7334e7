/*
 * Wraps a pending ticket and its index as a two-argument composable body. Unlike the other content
 * wrappers, it casts the Composer and unboxes the int before the switch, so a bad argument fails
 * before the variant is examined. Variant 0 draws the thread's pending reply bubble, and any other
 * variant draws the tickets-list pending row.
 */
package com.sysafen.driver.ui.screens.tickets;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.tickets.PendingTicket;

import m0.Function2;

public final class PendingTicketContent implements Function2 {
    // Selects which of the shared callbacks this instance runs.
    public final int variant;
    public final PendingTicket ticket;
    public final int index;
    public PendingTicketContent(PendingTicket ticket, int index, int variant) {
        this.variant = variant;
        this.ticket = ticket;
        this.index = index;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int variant = this.variant;
        Composer composer = (Composer) first;
        // Unboxing here throws on a null or non-Integer second argument for both variants.
        int intValue = (Integer) second;
        switch (variant) {
            case 0:
                {
                    PendingTicket ticket = this.ticket;
                    int index = this.index;
                    return TicketThreadScreenKt.updatePendingReplyBubble(ticket, index, composer, intValue);
                }
            default:
                {
                    PendingTicket ticket = this.ticket;
                    int index = this.index;
                    return TicketsScreenKt.reinvokePendingTicketRow(ticket, index, composer, intValue);
                }
        }
    }
}
