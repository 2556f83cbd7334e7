/*
 * Zero-argument callback for location permission actions. The untyped target is cast to a
 * LocationPermissionController for kinds 0 and 1 and to a ManagedActivityResultLauncher for any
 * other kind, and the matching screen function is called with it.
 */
package com.sysafen.driver.ui.screens.location;

import androidx.activity.compose.ManagedActivityResultLauncher;

import com.sysafen.driver.location.LocationPermissionController;

import kotlin.jvm.functions.Function0;

public final class LocationPermissionLambda implements Function0 {
    public final int kind;
    /**
     * The cast happens in invoke, so a target whose type does not match kind fails with
     * ClassCastException only when the callback fires.
     */
    public final Object target;

    public LocationPermissionLambda(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return LocationStatusScreenKt$LocationStatusScreen$5.invoke$lambda$11$lambda$10((LocationPermissionController) this.target);
            case 1:
                return LocationStatusScreenKt$LocationStatusScreen$5.openPermissionSettings((LocationPermissionController) this.target);
            default:
                return TrackingCardKt.launchPermissionRequest((ManagedActivityResultLauncher) this.target);
        }
    }
}
