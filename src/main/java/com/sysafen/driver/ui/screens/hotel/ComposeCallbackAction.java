/*
 * Holds one c_2 value and a kind code; invoke() with no arguments passes that value to one of four
 * screen handlers and returns whatever the handler returns.
 */
package com.sysafen.driver.ui.screens.hotel;

import m0.a_2;
import m0.c_2;

public final class ComposeCallbackAction implements a_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    public final c_2 target;

    public ComposeCallbackAction(c_2 composableScope, int i) {
        this.kind = i;
        this.target = composableScope;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return HotelHomeScreenKt$HotelHomeScreen$8$1$2.navigatePortalCheckIn(this.target);
            case 1:
                return HotelHomeScreenKt$HotelHomeScreen$8$1$2$1$1.onClick(this.target);
            case 2:
                return LeaveScreenKt.stepBack(this.target);
            // Kind 3, any higher kind and any negative kind all reach LeaveScreenKt.stepForward.
            default:
                return LeaveScreenKt.stepForward(this.target);
        }
    }
}
