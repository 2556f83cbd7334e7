/*
 * Captures the arguments for a banner list composable so that invoke, given a Composer and an int,
 * can call RemoteBannerKt again with the same list, loading flag, callbacks, modifier and three
 * change values. The mode chosen at construction picks restartBanners or recomposeBanners, and
 * both receive identical arguments.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import java.util.List;

import m0.Function2;
import m0.c_2;

public final class BannerListContent implements Function2 {
    public final int mode;
    public final List items;
    public final boolean loading;
    public final c_2 first;
    public final c_2 second;
    public final Modifier modifier;
    public final int changed;
    public final int changedOther;
    public final int changedThird;

    /**
     * Fields are final and set once here, so each invoke repeats the same captured arguments; the
     * list reference is stored as given.
     */
    public BannerListContent(final List items, final boolean loading, final c_2 first, final c_2 second, final Modifier modifier, final int changed, final int changedOther, final int changedThird, final int mode) {
        this.mode = mode;
        this.items = items;
        this.loading = loading;
        this.first = first;
        this.second = second;
        this.modifier = modifier;
        this.changed = changed;
        this.changedOther = changedOther;
        this.changedThird = changedThird;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Only mode 0 selects restartBanners; any other value, such as 1 or -1, takes the default.
        // Casting o2 to int unboxes an Integer, so a null or non-Integer argument throws before
        // either call.
        switch (this.mode) {
            case 0: {
                return RemoteBannerKt.restartBanners(this.items, this.loading, this.first, this.second, this.modifier, this.changed, this.changedOther, this.changedThird, (Composer)o, (int)o2);
            }
            default: {
                return RemoteBannerKt.recomposeBanners(this.items, this.loading, this.first, this.second, this.modifier, this.changed, this.changedOther, this.changedThird, (Composer)o, (int)o2);
            }
        }
    }
}
