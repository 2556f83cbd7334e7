/*
 * Binds one MutableState so a no-argument invoke() can hand it to one of twelve handlers on the
 * scanner dialog, hotel home, profile, attendance history and check-in screens, chosen by kind.
 */
package com.sysafen.driver.ui.screens.hotel;

import androidx.compose.runtime.MutableState;

import m0.a_2;

public final class StateDispatchAction implements a_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    public final MutableState state;

    public StateDispatchAction(MutableState mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FaceAttendanceScannerDialogKt$FaceAttendanceScannerDialog$5$1$1$1$4.getScanProgress(this.state);
            case 1:
                return HotelHomeScreenKt$HotelHomeScreen$8$1$2.showEndShiftSummary(this.state);
            case 2:
                return PortalProfileScreenKt$ProfileContent$3$5.showFaceEnrollDialog(this.state);
            case 3:
                return AttendanceHistoryScreenKt.clearSelectedRow(this.state);
            case 4:
                // Kinds 4 to 8 all go to CheckInScreenKt, so five separate check-in actions share
                // this class and differ only by kind.
                return CheckInScreenKt.clearDirection(this.state);
            case 5:
                return CheckInScreenKt.setFlagFalse(this.state);
            case 6:
                return CheckInScreenKt.setDirectionIn(this.state);
            case 7:
                return CheckInScreenKt.setFlagTrue(this.state);
            case 8:
                return CheckInScreenKt.setDirectionInAfterDismiss(this.state);
            case 9:
                return FaceAttendanceScannerDialogKt.resetScanState(this.state);
            case 10:
                return HotelHomeScreenKt.dismissEndShiftSummary(this.state);
            // Kind 11 and every value outside 0 to 10 end up here, so an unexpected kind calls
            // PortalProfileScreenKt.hideFaceDialog rather than throwing.
            default:
                return PortalProfileScreenKt.hideFaceDialog(this.state);
        }
    }
}
