/*
 * Adapts a two-argument call into one of two orders-list helpers and passes along a captured list
 * and an int changed value. The target is fixed at construction by value, and the composer and
 * second argument are cast only when invoke runs.
 */
package com.sysafen.driver.ui.screens.orders;

import androidx.compose.runtime.Composer;

import java.util.List;

import functions.Function2;

public final class OrdersComposeLambda implements Function2 {

    public final List items;
    /** Selects which call this instance forwards to. */
    public final int value;
    public final int changed;

    public OrdersComposeLambda(List<? extends Object> list, int changed, int index) {
        this.value = index;
        this.items = list;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object force) {
        // Value 0 goes to ordersListRecompose, and every other value, not only 1, goes to
        // ordersRowsRecompose. The second argument must be an Integer, or the unboxing cast
        // throws.
        switch (this.value) {
            case 0:
                return OrdersScreenKt.ordersListRecompose((List) this.items, (int) this.changed, (Composer) composer, (int) force);
            default:
                return OrdersScreenKt.ordersRowsRecompose((List) this.items, (int) this.changed, (Composer) composer, (int) force);
        }
    }
}
