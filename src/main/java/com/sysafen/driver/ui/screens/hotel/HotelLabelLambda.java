/*
 * Bundles a label's text, a long value and an int into a Function2 that takes a Composer and an
 * Integer, so a composable label can be re-invoked with those saved values. On invoke, kind 0
 * calls PortalProfileScreenKt.biometricMessageRecompose, 1 calls TrackingCardKt.pillContent, and
 * anything else calls SettingsScreenKt.labelRecompose, each with the same argument order.
 */
package com.sysafen.driver.ui.screens.hotel;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.location.TrackingCardKt;
import com.sysafen.driver.ui.screens.settings.SettingsScreenKt;

import m0.Function2;

/** Recomposition lambdas for text labels on several screens, selected by {@code kind}. */
public final class HotelLabelLambda implements Function2 {
    public final int kind;
    public final String tag;
    public final long value;
    public final int changed;

    /**
     * The first int argument is stored as changed and the second as kind, so callers must pass
     * them in that order, not in field order.
     */
    public HotelLabelLambda(int k, int i, long j, String str) {
        this.kind = i;
        this.tag = str;
        this.value = j;
        this.changed = k;
    }

    /**
     * obj2 is unboxed to int, so a null second argument throws NullPointerException.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer $composer = (Composer) obj;
                int $force = (Integer) obj2;
                String str = this.tag;
                long j = this.value;
                int forcePortalChoice = this.changed;
                return PortalProfileScreenKt.biometricMessageRecompose(str, j, forcePortalChoice, $composer, $force);
            case 1:
                Composer $composer2 = (Composer) obj;
                int $force2 = (Integer) obj2;
                String str2 = this.tag;
                long j2 = this.value;
                int forcePortalChoice2 = this.changed;
                return TrackingCardKt.pillContent(str2, j2, forcePortalChoice2, $composer2, $force2);
            default:
                Composer $composer3 = (Composer) obj;
                int $force3 = (Integer) obj2;
                String str3 = this.tag;
                long j3 = this.value;
                int forcePortalChoice3 = this.changed;
                return SettingsScreenKt.labelRecompose(str3, j3, forcePortalChoice3, $composer3, $force3);
        }
    }
}
