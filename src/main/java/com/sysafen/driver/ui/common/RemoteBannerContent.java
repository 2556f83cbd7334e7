/*
 * Keeps a Banner, an expanded flag, two c_2 values and a change value, and on invoke with a
 * Composer and an int calls one of two banner card functions in RemoteBannerKt with them.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.config.Banner;

import m0.Function2;
import m0.c_2;

public final class RemoteBannerContent implements Function2 {
    public final int mode;
    public final Banner banner;
    public final boolean expanded;
    public final c_2 first;
    public final c_2 second;
    public final int changed;

    public RemoteBannerContent(final Banner banner, final boolean expanded, final c_2 first, final c_2 second, final int changed, final int mode) {
        this.mode = mode;
        this.banner = banner;
        this.expanded = expanded;
        this.first = first;
        this.second = second;
        this.changed = changed;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The mode is chosen by the caller: 0 calls recomposeBannerCard and every other value
        // restartBannerCard, with identical arguments either way.
        switch (this.mode) {
            case 0: {
                return RemoteBannerKt.recomposeBannerCard(this.banner, this.expanded, this.first, this.second, this.changed, (Composer)o, (int)o2);
            }
            default: {
                return RemoteBannerKt.restartBannerCard(this.banner, this.expanded, this.first, this.second, this.changed, (Composer)o, (int)o2);
            }
        }
    }
}
