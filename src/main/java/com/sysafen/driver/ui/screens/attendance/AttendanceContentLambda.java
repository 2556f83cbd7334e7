/*
 * Defers one of two attendance composables. It captures the UI state, view model and flags, and
 * takes the Composer and changed value only at invoke. Kind 0 draws the absence section; any other
 * value draws the attendance list.
 */
package com.sysafen.driver.ui.screens.attendance;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class AttendanceContentLambda implements Function2 {
    public final int kind;
    public final AttendanceUiState uiState;
    public final AttendanceViewModel viewModel;
    public final int flags;

    public AttendanceContentLambda(AttendanceUiState uiState, AttendanceViewModel viewModel, int flags, int kind) {
        this.kind = kind;
        this.uiState = uiState;
        this.viewModel = viewModel;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer)composerArg;
        // Unboxing here means a null changed argument throws NullPointerException before either
        // target is called.
        int changed = (Integer)changedArg;
        switch (this.kind) {
            case 0: {
                return AttendanceScreenKt.invokeAbsenceSection(this.uiState, this.viewModel, this.flags, composer, changed);
            }
        }
        return AttendanceScreenKt.invokeAttendanceList(this.uiState, this.viewModel, this.flags, composer, changed);
    }
}
