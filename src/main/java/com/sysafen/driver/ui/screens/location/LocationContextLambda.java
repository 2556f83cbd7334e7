/*
 * Zero-argument callback holding an Android Context. Kind 0 hands the context to a nested
 * LocationStatusScreen function; any other kind hands it to TrackingCardKt.openAppSettings, and
 * invoke returns whatever that call returns.
 */
package com.sysafen.driver.ui.screens.location;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class LocationContextLambda implements Function0 {
    public final int kind;
    public final Context context;

    public LocationContextLambda(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return LocationStatusScreenKt$LocationStatusScreen$5.invoke$lambda$13$lambda$12(this.context);
            default:
                return TrackingCardKt.openAppSettings(this.context);
        }
    }
}
