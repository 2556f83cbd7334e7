/*
 * Wraps a failed ticket as a two-argument composable body that receives a Composer and an int.
 * invoke casts and unboxes those two arguments. It passes them, after the stored ticket, two
 * callbacks and index, to either the thread screen's failed-reply bubble or the tickets screen's
 * failed-ticket row. The variant chosen at construction is the only thing that differs between the
 * two paths.
 */
package com.sysafen.driver.ui.screens.tickets;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.tickets.FailedTicket;

import m0.Function0;
import m0.Function2;

public final class FailedTicketContent implements Function2 {
    // Selects which of the shared callbacks this instance runs.
    public final int variant;
    public final FailedTicket ticket;
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final int index;
    /**
     * Variant is the last constructor parameter, matching the other content wrappers.
     */
    public FailedTicketContent(FailedTicket ticket, Function0 onFirst, Function0 onSecond, int index, int variant) {
        this.variant = variant;
        this.ticket = ticket;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.index = index;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.variant) {
            case 0:
                {
                    Composer composer = (Composer) first;
                    // A null or non-Integer second argument makes this unboxing throw before
                    // anything is drawn.
                    int intValue = (Integer) second;
                    FailedTicket ticket = this.ticket;
                    Function0 onFirst = this.onFirst;
                    Function0 onSecond = this.onSecond;
                    int index = this.index;
                    // Variant 0 draws a failed reply bubble in the ticket thread.
                    return TicketThreadScreenKt.updateFailedReplyBubble(ticket, onFirst, onSecond, index, composer, intValue);
                }
            // Any other variant draws the tickets-list row instead.
            default:
                {
                    Composer composer = (Composer) first;
                    int intValue = (Integer) second;
                    FailedTicket ticket = this.ticket;
                    Function0 onFirst = this.onFirst;
                    Function0 onSecond = this.onSecond;
                    int index = this.index;
                    return TicketsScreenKt.reinvokeFailedTicketRow(ticket, onFirst, onSecond, index, composer, intValue);
                }
        }
    }
}
