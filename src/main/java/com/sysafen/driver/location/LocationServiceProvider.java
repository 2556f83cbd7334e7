/*
 * Captures one target object and an integer kind so that a single no-argument class can run one of
 * four actions, casting the target to the type each action needs.
 */
package com.sysafen.driver.location;

import android.content.Context;

import x0.z0_2;

import m0.a_2;

public final class LocationServiceProvider implements a_2 {

    public final int kind;
    public final Object target;

    @Override
    public final Object invoke() {
        // Kind 3 and every unlisted value take the LocationQueue branch.
        switch (this.kind) {
            case 0:
                return LocationEngine$updates$1.cancelJob((z0_2) this.target);
            case 1:
                return LocationEngine.fusedClientOf((LocationEngine) this.target);
            case 2:
                return LocationPermissionKt.openAppSettingsAction((Context) this.target);
            default:
                return LocationQueue.loadEntries((LocationQueue) this.target);
        }
    }

    public LocationServiceProvider(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
