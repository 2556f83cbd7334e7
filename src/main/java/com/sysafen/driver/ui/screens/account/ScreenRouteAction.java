/*
 * Wraps one callback and a variant number into a no-argument action, so account, advances,
 * attendance, knowledge, login and PIN screens share one class. Invoking it forwards the stored
 * callback unchanged to the selected screen function and returns that function's result.
 */
package com.sysafen.driver.ui.screens.account;

import com.sysafen.driver.ui.screens.advances.AdvancesScreenKt;
import com.sysafen.driver.ui.screens.attendance.AttendanceScreenKt;
import com.sysafen.driver.ui.screens.knowledge.KnowledgeScreenKt;
import com.sysafen.driver.ui.screens.login.LoginScreenKt;
import com.sysafen.driver.ui.screens.pin.PinScreenKt;

import m0.Function0;
import m0.c_2;

public final class ScreenRouteAction implements Function0 {
    public final c_2 callback;
    // Selects which screen action this lambda runs
    public final int variant;

    public ScreenRouteAction(c_2 callback, int variant) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Variants 0 to 7 each pick a named function. Any other value, including negatives,
        // reaches pressZero, so an out-of-range variant behaves like the PIN zero key.
        switch (this.variant) {
            case 0:
                return AccountScreenKt.openTickets(this.callback);
            case 1:
                return AdvancesScreenKt.dateStepperDecrement(this.callback);
            case 2:
                return AdvancesScreenKt.dateStepperIncrement(this.callback);
            case 3:
                return AttendanceScreenKt.invokeStepBack(this.callback);
            case 4:
                return AttendanceScreenKt.invokeStepForward(this.callback);
            case 5:
                return KnowledgeScreenKt.invokeSelectAllCategory(this.callback);
            case 6:
                return LoginScreenKt.selectDriverMode(this.callback);
            case 7:
                return LoginScreenKt.selectEmployeeMode(this.callback);
            default:
                return PinScreenKt.pressZero(this.callback);
        }
    }
}
