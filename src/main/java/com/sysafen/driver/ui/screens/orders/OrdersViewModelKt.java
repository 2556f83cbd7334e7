/*
 * Holds the fixed day-count presets 7, 30 and 60 for the orders range selector and exposes them
 * through a single getter.
 */
package com.sysafen.driver.ui.screens.orders;

import collections.ImmutableLists;

import java.util.List;

/** Range presets offered on the orders screen. */
public final class OrdersViewModelKt {
    /**
     * Built once when the class loads, so the getter returns this same instance each time.
     */
    private static final List<Integer> ORDERS_RANGES = ImmutableLists.of(new Integer[]{7, 30, 60});

    public static final List<Integer> getORDERS_RANGES() {
        return ORDERS_RANGES;
    }
}
