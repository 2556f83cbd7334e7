/*
 * Wraps a selected index, a changed value and a callback so a two-argument call can render either
 * the orders range chips or the payables month chips. The value set at construction decides which
 * renderer runs, and the composer and second argument are cast on each call.
 */
package com.sysafen.driver.ui.screens.orders;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.payables.PayablesScreenKt;

import functions.Function1;
import functions.Function2;

public final class OrdersScreenComposeLambda implements Function2 {

    public final int index;
    public final int changed;
    public final Function1 callback;
    /** Selects which call this instance forwards to. */
    public final int value;

    /**
     * The constructor's parameter order differs from the field order: its third argument, not its
     * first, chooses the target.
     */
    public OrdersScreenComposeLambda(int index, int changed, int value, Function1 callback) {
        this.value = value;
        this.index = index;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        // Value 0 selects invokeRangeChips, and every other value falls through to
        // invokeMonthChips in the payables package.
        switch (this.value) {
            case 0:
                return OrdersScreenKt.invokeRangeChips((int) this.index, this.callback, (int) this.changed, (Composer) composer, (int) force);
            default:
                return PayablesScreenKt.invokeMonthChips((int) this.index, this.callback, (int) this.changed, (Composer) composer, (int) force);
        }
    }
}
