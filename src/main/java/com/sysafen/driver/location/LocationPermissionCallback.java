/*
 * Acts as one of two one-argument callbacks for location permission handling, and the constructor
 * used decides which. Both forms carry the same context, activity, ask log and mutable state. The
 * owner field holds either a LifecycleOwner or a further c_2 callback, depending on kind, and
 * invoke casts it back to match.
 */
package com.sysafen.driver.location;

import android.app.Activity;
import android.content.Context;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;

import m0.c_2;

public final class LocationPermissionCallback implements c_2 {

    /**
     * Never passed in: the LifecycleOwner constructor sets 1 and the callback constructor sets 0.
     */
    public final int kind;
    public final Object owner;
    public final Context context;
    public final Activity activity;
    public final PermissionAskLog log;
    public final MutableState state;

    public LocationPermissionCallback(LifecycleOwner owner, Context context, Activity activity, PermissionAskLog log, MutableState state) {
        this.kind = 1;
        this.owner = owner;
        this.context = context;
        this.activity = activity;
        this.log = log;
        this.state = state;
    }

    public LocationPermissionCallback(PermissionAskLog log, Context context, Activity activity, c_2 callback, MutableState state) {
        this.kind = 0;
        this.log = log;
        this.context = context;
        this.activity = activity;
        this.owner = callback;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return LocationPermissionKt.onPermissionResult(this.log, this.context, this.activity, (c_2) this.owner, this.state, (Map) obj);
            default:
                // Any kind other than 0 lands here, and only the LifecycleOwner constructor
                // produces such a kind.
                return LocationPermissionKt.observeLifecycleEffect((LifecycleOwner) this.owner, this.context, this.activity, this.log, this.state, (DisposableEffectScope) obj);
        }
    }
}
