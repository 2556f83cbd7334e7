/*
 * Routes the single argument of invoke(Object), together with one captured target, to one of six
 * handlers chosen by kind. The pairs are a PreviewView with a Context, a State with a
 * LazyListScope, a MutableState with a Boolean, an ExecutorService with a DisposableEffectScope,
 * an OvertimeViewModel with an Integer and a PortalProfileViewModel with an ActivityResult.
 */
package com.sysafen.driver.ui.screens.hotel;

import android.content.Context;

import androidx.activity.result.ActivityResult;
import androidx.camera.view.PreviewView;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import java.util.concurrent.ExecutorService;

import m0.c_2;

public final class ScreenCallbackDispatcher implements c_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    /**
     * Must fit kinds 0 to 5 in the order listed above; any kind above 5 or below 0 is treated as
     * 5.
     */
    public final Object target;

    public ScreenCallbackDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return FaceAttendanceScannerDialogKt$FaceAttendanceScannerDialog$5$1$1.createPreviewView((PreviewView) this.target, (Context) obj);
            case 1:
                return MyScheduleScreenKt$MyScheduleScreen$5.buildScheduleList((State) this.target, (LazyListScope) obj);
            case 2:
                // For this kind the argument must be a non-null Boolean, since it is unboxed
                // before the call.
                return FaceAttendanceScannerDialogKt.onCameraPermissionResult((MutableState) this.target, ((Boolean) obj).booleanValue());
            case 3:
                return FaceAttendanceScannerDialogKt.disposeCameraExecutor((ExecutorService) this.target, (DisposableEffectScope) obj);
            case 4:
                int intValue = ((Integer) obj).intValue();
                return OvertimeScreenKt.shiftOvertimeDate((OvertimeViewModel) this.target, intValue);
            default:
                return PortalProfileScreenKt.onUpdatePermissionResult((PortalProfileViewModel) this.target, (ActivityResult) obj);
        }
    }
}
