/*
 * Captures a section's title, items, two callbacks and change flags so a restart can call the
 * matching recomposition function again with a new composer and flags.
 */
package com.sysafen.driver.ui.screens.account;

import androidx.compose.runtime.Composer;

import java.util.List;

import m0.Function2;
import m0.c_2;

public final class AccountSectionLambda implements Function2 {
    // Selects which composable this lambda restarts
    public final int variant;
    public final c_2 $onItemClick;
    public final c_2 $onLogout;
    public final List items;
    public final String title;
    public final int changed;

    public AccountSectionLambda(String title, List items, c_2 onItemClick, c_2 onLogout, int changed, int variant) {
        this.variant = variant;
        this.title = title;
        this.items = items;
        this.$onItemClick = onItemClick;
        this.$onLogout = onLogout;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Variant 0 goes to groupRecompose; every other value, not just 1, falls to
        // groupRecomposeAlt.
        switch (this.variant) {
            case 0:
                // The second argument is cast to Integer, not Number, so any other boxed numeric
                // type throws ClassCastException.
                return AccountScreenKt.groupRecompose(this.title, this.items, this.$onItemClick, this.$onLogout, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return AccountScreenKt.groupRecomposeAlt(this.title, this.items, this.$onItemClick, this.$onLogout, this.changed, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
