/*
 * Wraps one MutableState in a no-argument action. Variant 0 runs the new-ticket sheet's click
 * handler, variant 1 runs showReplyMenu, and any other variant runs hideReplyMenu, each receiving
 * the same state.
 */
package com.sysafen.driver.ui.screens.tickets;

import androidx.compose.runtime.MutableState;

import m0.Function0;

public final class StateAction implements Function0 {
    // Selects which of the shared callbacks this instance runs.
    public final int variant;
    public final MutableState state;

    public StateAction(MutableState state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return TicketsScreenKt$NewTicketSheet$1$1$2.onClick(this.state);
            case 1:
                return TicketThreadScreenKt.showReplyMenu(this.state);
            // Values other than 0 and 1, such as 2 or -1, all reach hideReplyMenu.
            default:
                return TicketThreadScreenKt.hideReplyMenu(this.state);
        }
    }
}
