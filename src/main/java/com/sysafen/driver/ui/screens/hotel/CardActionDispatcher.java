/*
 * Bundles a kind code with two untyped operands so one no-argument invoke() can route them to one
 * of six screen handlers. Both operands are cast per kind, so the pair passed to the constructor
 * has to fit the chosen kind or the cast throws ClassCastException.
 */
package com.sysafen.driver.ui.screens.hotel;

import androidx.compose.runtime.MutableState;

import m0.a_2;
import m0.c_2;

public final class CardActionDispatcher implements a_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    /**
     * Cast to c_2 for kinds 0, 4 and the default, to HrRequestsViewModel for 1, LeaveViewModel for
     * 2 and a_2 for 3.
     */
    public final Object first;
    public final Object second;

    public CardActionDispatcher(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                HotelCard hotelCard = (HotelCard) this.second;
                return HotelHomeScreenKt$HotelHomeScreen$8$1$2$1$5.onHotelCardClick((c_2) this.first, hotelCard);
            case 1:
                return HrRequestsScreenKt$HrRequestsContent$1$2.onTypeSelected((HrRequestsViewModel) this.first, (String) this.second);
            case 2:
                return LeaveScreenKt$LeaveContent$1$2.selectType((LeaveViewModel) this.first, (String) this.second);
            case 3:
                return FaceAttendanceScannerDialogKt.closeScannerDialog((a_2) this.first, (MutableState) this.second);
            case 4:
                return HotelHomeScreenKt.checkInFromPortal((c_2) this.first, (MutableState) this.second);
            default:
                // Any kind other than 0 to 4, negatives included, lands here and needs a
                // HotelRange in second.
                return MyScheduleScreenKt.selectHotelRange((c_2) this.first, (HotelRange) this.second);
        }
    }
}
