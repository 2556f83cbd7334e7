/*
 * Holds three captured objects and an integer kind so that one no-argument class can run one of
 * three actions, casting the captured objects to the types that action expects. Kind 0 registers
 * through LocationEngine updates, kind 1 through LocationProvider updates, and any other kind
 * requests permission or settings.
 */
package com.sysafen.driver.location;

import android.content.Context;
import android.location.LocationManager;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.runtime.MutableState;

import z0.w_2;

import m0.a_2;

public final class LocationCallbackRunner implements a_2 {

    public final int kind;
    /**
     * first, second and third are untyped, and their meaning depends on kind; a mismatch shows up
     * only as a ClassCastException inside invoke.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LocationEngine$updates$1.registerCallback(
                        (w_2) this.first,
                        (J.a_2) this.second,
                        (LocationEngine$updates$1$callback$1) this.third);
            case 1:
                return LocationProvider$updates$1.registerListener(
                        (w_2) this.first,
                        (LocationManager) this.second,
                        (LocationProvider$updates$1$listener$1) this.third);
            default:
                return LocationPermissionKt.requestPermissionOrSettings((Context) this.first, (ManagedActivityResultLauncher) this.second, (MutableState) this.third);
        }
    }

    public LocationCallbackRunner(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
