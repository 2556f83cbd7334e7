/*
 * Packs no-argument actions from several screens into one Function0. Kind picks the handler, and
 * source and state carry its two captured arguments, which are cast back on invoke. The pairs
 * differ per kind: a view model and objection text, a callback and a MutableState, a permission
 * controller and a location view model, or a controller and a MutableState.
 */
package com.sysafen.driver.ui.screens.attendance;

import androidx.compose.runtime.MutableState;

import com.sysafen.driver.location.LocationPermissionController;
import com.sysafen.driver.tracking.TrackingController;
import com.sysafen.driver.ui.screens.biometric.BiometricRearmScreenKt;
import com.sysafen.driver.ui.screens.coach.CoachScreenKt;
import com.sysafen.driver.ui.screens.location.LocationStatusScreenKt;
import com.sysafen.driver.ui.screens.location.LocationStatusViewModel;
import com.sysafen.driver.ui.tracking.TrackingBootstrapKt;

import kotlin.jvm.functions.Function0;

public final class AttendanceStateLambda implements Function0 {
    public final int kind;
    /**
     * Its runtime type must match kind: AttendanceViewModel, Function0, m0.c_2 for kinds 2 and 3,
     * LocationPermissionController, or TrackingController otherwise. A mismatch throws
     * ClassCastException at invoke.
     */
    public final Object source;
    public final Object state;

    public AttendanceStateLambda(int kind, Object source, Object state) {
        this.kind = kind;
        this.source = source;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return AttendanceScreenKt.invokeOpenObjection((AttendanceViewModel)this.source, (String)this.state);
            }
            case 1: {
                return BiometricRearmScreenKt.markPromptedAndFinish((Function0)this.source, (MutableState)this.state);
            }
            case 2: {
                // The argument order is swapped for this call: state, a String, goes first and
                // source second.
                m0.c_2 source = (m0.c_2)this.source;
                return CoachScreenKt.invokeMessageClick((String)this.state, source);
            }
            case 3: {
                return CoachScreenKt.sendAiMessage((m0.c_2)this.source, (MutableState)this.state);
            }
            case 4: {
                return LocationStatusScreenKt.onRefreshRequested((LocationPermissionController)this.source, (LocationStatusViewModel)this.state);
            }
        }
        // Any kind above 4 runs the disclosure-declined handler.
        return TrackingBootstrapKt.onDisclosureDeclined((TrackingController)this.source, (MutableState)this.state);
    }
}
