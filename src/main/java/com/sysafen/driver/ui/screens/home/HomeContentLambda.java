/*
 * Stores an index, an a_2 value and a changed value, then on invoke casts the Composer and Integer
 * arguments and forwards all five to a row or card composable in HomeScreenKt.
 */
package com.sysafen.driver.ui.screens.home;

import androidx.compose.runtime.Composer;

import m0.a_2;
import m0.e_2;

/** Restartable composable lambdas taking an index and a callback. */
public final class HomeContentLambda implements e_2 {
    public final int variant;
    public final int index, changed;
    public final a_2 content;

    public HomeContentLambda(int index, a_2 content, int changed, int i) {
        this.variant = i; this.index = index; this.content = content; this.changed = changed;
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        Composer c = (Composer) obj; int i = ((Integer) obj2).intValue();
        switch (variant) {
            // Only variant 0 picks the row; every other value picks the card.
            case 0:  return HomeScreenKt.recomposeIndexedRow(index, content, changed, c, i);
            default: return HomeScreenKt.recomposeIndexedCard(index, content, changed, c, i);
        }
    }
}
