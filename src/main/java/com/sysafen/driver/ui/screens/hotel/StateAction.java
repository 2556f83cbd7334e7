/*
 * Holds two MutableState values so a no-argument invoke() can pass both, in the same order, to
 * resetScanAttempt for kind 0 or to CheckInScreenKt.resetAndSetDirectionOut for every other kind.
 */
package com.sysafen.driver.ui.screens.hotel;

import androidx.compose.runtime.MutableState;

import m0.a_2;

public final class StateAction implements a_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    public final MutableState firstState;
    public final MutableState secondState;

    /**
     * The callees receive the states in constructor order, so swapping the two arguments swaps
     * their roles.
     */
    public StateAction(MutableState mutableState, MutableState mutableState2, int i) {
        this.kind = i;
        this.firstState = mutableState;
        this.secondState = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FaceAttendanceScannerDialogKt$FaceAttendanceScannerDialog$5$1$1.resetScanAttempt(this.firstState, this.secondState);
            default:
                return CheckInScreenKt.resetAndSetDirectionOut(this.firstState, this.secondState);
        }
    }
}
