/*
 * Captures two objects and a kind so that one single-argument class can serve five unrelated
 * callbacks. The callbacks hand a line to OutboxQueue.parseLine with a list, register a resume
 * observer, emit attendance list items, and handle notification and permission results for
 * tracking. invoke casts first and second to the types the chosen branch expects and passes its
 * own argument last.
 */
package com.sysafen.driver.sync;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.lifecycle.LifecycleOwner;

import com.sysafen.driver.tracking.TrackingController;
import com.sysafen.driver.tracking.TrackingPreferences;
import com.sysafen.driver.ui.common.RefreshKt;
import com.sysafen.driver.ui.screens.attendance.AttendanceScreenKt;
import com.sysafen.driver.ui.screens.attendance.AttendanceUiState;
import com.sysafen.driver.ui.screens.attendance.AttendanceViewModel;
import com.sysafen.driver.ui.tracking.TrackingBootstrapKt;

import java.util.ArrayList;
import java.util.Map;

import m0.c_2;

/** Single-argument callback holding two captured values; dispatches on its kind. */
public final class SyncStateHandler implements c_2 {

    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final Object invoke(Object p) {
        // Any kind other than 0 to 3 reaches onPermissionsResult, which needs a
        // TrackingController, a MutableState and a Map.
        switch (this.kind) {
            case 0:
                return OutboxQueue.parseLine((OutboxQueue) this.first, (ArrayList) this.second, (String) p);
            case 1:
                return RefreshKt.registerResumeObserver((LifecycleOwner) this.first, (State) this.second, (DisposableEffectScope) p);
            case 2:
                return AttendanceScreenKt.invokeAttendanceListItems((AttendanceUiState) this.first, (AttendanceViewModel) this.second, (LazyListScope) p);
            case 3:
                // The argument is unboxed, so a null or non-Boolean value throws before
                // onNotificationResult runs.
                return TrackingBootstrapKt.onNotificationResult((TrackingPreferences) this.first, (MutableState) this.second, ((Boolean) p).booleanValue());
            default:
                return TrackingBootstrapKt.onPermissionsResult((TrackingController) this.first, (MutableState) this.second, (Map) p);
        }
    }

    /**
     * Unlike the other kind-dispatching classes in these files, this constructor takes kind first.
     */
    public SyncStateHandler(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
