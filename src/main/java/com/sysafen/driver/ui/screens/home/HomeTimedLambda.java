/*
 * Keeps a timestamp, a flag and a changed value and forwards them, with the Composer and Integer
 * received by invoke, to a timer or elapsed-time composable.
 */
package com.sysafen.driver.ui.screens.home;

import androidx.compose.runtime.Composer;

import m0.e_2;

/** Restartable composable lambdas taking a timestamp and a flag. */
public final class HomeTimedLambda implements e_2 {
    public final int variant;
    public final long timeMillis;
    public final boolean flag;
    public final int changed;

    public HomeTimedLambda(long timeMillis, boolean flag, int changed, int variant) {
        this.variant = variant; this.timeMillis = timeMillis; this.flag = flag; this.changed = changed;
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        Composer c = (Composer) obj; int i = ((Integer) obj2).intValue();
        switch (variant) {
            // Only variant 0 uses recomposeTimer; any other value, such as 1, uses
            // recomposeElapsedTime.
            case 0:  return HomeScreenKt.recomposeTimer(timeMillis, flag, changed, c, i);
            default: return HomeScreenKt.recomposeElapsedTime(timeMillis, flag, changed, c, i);
        }
    }
}
