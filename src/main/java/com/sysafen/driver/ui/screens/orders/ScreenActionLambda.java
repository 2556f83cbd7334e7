/*
 * Binds a callback to an integer position so a no-argument action can apply it later. The value
 * field dispatches to one of six helpers across the orders, payables, ticket thread and tickets
 * screens. Values 0 through 4 each have their own target, and every other value goes to attachment
 * removal.
 */
package com.sysafen.driver.ui.screens.orders;

import com.sysafen.driver.ui.screens.payables.PayablesScreenKt;
import com.sysafen.driver.ui.screens.tickets.TicketThreadScreenKt;
import com.sysafen.driver.ui.screens.tickets.TicketsScreenKt;

import functions.Function0;
import functions.Function1;

public final class ScreenActionLambda implements Function0 {

    public final Function1 callback;
    /** Selects which call this instance forwards to. */
    public final int value;
    public final int position;

    /**
     * The first argument is the position passed to the helper, while the second only chooses the
     * case.
     */
    public ScreenActionLambda(int position, int value, Function1 callback) {

        this.value = value;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        switch (this.value) {
            case 0:
                return OrdersScreenKt.invokeRangeCallback(this.callback, this.position);
            case 1:
                return PayablesScreenKt.selectMonthChip(this.callback, this.position);
            case 2:
                return TicketThreadScreenKt.invokeIntCallback(this.callback, this.position);
            case 3:
                return TicketThreadScreenKt.invokeIntCallbackSecond(this.callback, this.position);
            case 4:
                return TicketsScreenKt.retryAttachmentAt(this.callback, this.position);
            default:
                return TicketsScreenKt.removeAttachmentAt(this.callback, this.position);
        }
    }
}
