/*
 * Feeds the int received through invoke(Object) into the leave view model, via
 * LeaveScreenKt.shiftFrom for kind 0 or shiftTo for every other kind.
 */
package com.sysafen.driver.ui.screens.hotel;

import m0.c_2;

public final class LeaveViewModelCallback implements c_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    public final LeaveViewModel viewModel;

    public LeaveViewModelCallback(LeaveViewModel leaveViewModel, int i) {
        this.kind = i;
        this.viewModel = leaveViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        // Unboxed before the switch, so a non-Integer argument throws ClassCastException whichever
        // kind is set.
        int intValue = ((Integer) obj).intValue();
        switch (i) {
            case 0:
                return LeaveScreenKt.shiftFrom(this.viewModel, intValue);
            default:
                return LeaveScreenKt.shiftTo(this.viewModel, intValue);
        }
    }
}
