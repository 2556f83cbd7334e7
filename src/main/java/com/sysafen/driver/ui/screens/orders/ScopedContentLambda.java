/*
 * Captures five untyped values and, when invoked with a scope, forwards them to one of two
 * unrelated targets. One is the orders content builder, which takes a LazyListScope, and the other
 * is the tracking lifecycle observer, which takes a DisposableEffectScope. What each slot means
 * depends on value, so the fields are cast only at call time.
 */
package com.sysafen.driver.ui.screens.orders;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.LifecycleOwner;

import com.sysafen.driver.data.remote.OrdersStreakDto;
import com.sysafen.driver.data.remote.OrdersTotalsDto;
import com.sysafen.driver.tracking.TrackingContext;
import com.sysafen.driver.tracking.TrackingController;
import com.sysafen.driver.tracking.TrackingPreferences;
import com.sysafen.driver.ui.tracking.TrackingBootstrapKt;

import java.util.List;

import functions.Function1;

public final class ScopedContentLambda implements Function1 {

    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    /** Selects which call this instance forwards to. */
    public final int value;

    /**
     * Callers must pass objects that match the casts of the chosen case, because a mismatch only
     * shows up as a ClassCastException inside invoke.
     */
    public ScopedContentLambda(Object first, Object second, Object third, Object fourth, Object fifth, int index) {
        this.value = index;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final Object invoke(Object scope) {
        // Case 0 reads the slots as a streak, two lists, a UI state and totals. Any other value
        // reads them as a lifecycle owner, a tracking context, preferences, a controller and a
        // mutable state.
        switch (this.value) {
            case 0:
                return OrdersScreenKt.ordersContent((OrdersStreakDto) this.first, (List) this.second, (List) this.third, (OrdersUiState) this.fourth, (OrdersTotalsDto) this.fifth, (LazyListScope) scope);
            default:
                return TrackingBootstrapKt.observeLifecycle((LifecycleOwner) this.first, (TrackingContext) this.second, (TrackingPreferences) this.third, (TrackingController) this.fourth, (MutableState) this.fifth, (DisposableEffectScope) scope);
        }
    }
}
