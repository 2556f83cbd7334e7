/*
 * Wraps a Banner and a c_2 value as a no-argument callback; invoke passes both to one of two
 * RemoteBannerKt functions, chosen by the mode fixed at construction.
 */
package com.sysafen.driver.ui.common;

import com.sysafen.driver.config.Banner;

import m0.Function0;
import m0.c_2;

public final class BannerLambda implements Function0 {
    public final int mode;
    public final c_2 first;
    public final Banner banner;

    public BannerLambda(final c_2 first, final Banner banner, final int mode) {
        this.mode = mode;
        this.first = first;
        this.banner = banner;
    }

    @Override
    public final Object invoke() {
        // Mode 0 runs invokeBannerAction; every other mode value, not just 1, falls to the default
        // and calls notifyBannerId.
        switch (this.mode) {
            case 0: {
                return RemoteBannerKt.invokeBannerAction(this.first, this.banner);
            }
            default: {
                return RemoteBannerKt.notifyBannerId(this.first, this.banner);
            }
        }
    }
}
