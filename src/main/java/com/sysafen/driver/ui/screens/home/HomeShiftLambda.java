/*
 * Carries a time in milliseconds and a changed value into one of two clock composables, with the
 * Composer and Integer taken from invoke's arguments.
 */
package com.sysafen.driver.ui.screens.home;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.shift.ShiftScreenKt;

import m0.e_2;

/** Restartable composable lambdas taking a timestamp. */
public final class HomeShiftLambda implements e_2 {
    public final int variant;
    public final long timeMillis;
    public final int changed;

    public HomeShiftLambda(long timeMillis, int changed, int i) {
        variant = i; this.timeMillis = timeMillis; this.changed = changed;
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        switch (variant) {
            // Variant 0 calls the home clock; any other value calls the shift-screen clock with
            // the same inputs.
            case 0:  return HomeScreenKt.recomposeClock(timeMillis, changed, (Composer) obj, ((Integer) obj2).intValue());
            default: return ShiftScreenKt.recomposeShiftClock(timeMillis, changed, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
