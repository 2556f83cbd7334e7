/*
 * Wraps one target object and a kind code so a single no-argument invoke() can run one of three
 * screen callbacks, casting the target to the type that callback takes.
 */
package com.sysafen.driver.ui.screens.hotel;

import android.content.Context;

import androidx.activity.compose.ManagedActivityResultLauncher;

import m0.a_2;

public final class ActivityLauncherAction implements a_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    /**
     * Cast in invoke() to a ManagedActivityResultLauncher for kind 0, a Context for kind 1 and a
     * HotelHomeViewModel for any other kind.
     */
    public final Object target;

    public ActivityLauncherAction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FaceAttendanceScannerDialogKt$FaceAttendanceScannerDialog$5$1$1.requestCameraPermission((ManagedActivityResultLauncher) this.target);
            case 1:
                return PortalProfileScreenKt$ProfileContent$3$13.onClick((Context) this.target);
            default:
                return HotelHomeScreenKt.loadHotelHome((HotelHomeViewModel) this.target);
        }
    }
}
