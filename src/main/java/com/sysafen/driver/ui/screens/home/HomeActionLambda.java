/*
 * Turns up to three captured objects into a no-argument action whose invoke forwards them to a
 * home, shift, SOS or update-gate handler picked by variant. Values are stored as Objects and cast
 * back in each branch.
 */
package com.sysafen.driver.ui.screens.home;

import android.content.Context;

import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.runtime.MutableState;

import com.sysafen.driver.ui.screens.shift.ShiftScreenKt;
import com.sysafen.driver.ui.screens.shift.ShiftUiState;
import com.sysafen.driver.ui.screens.sos.SosScreenKt;
import com.sysafen.driver.ui.screens.sos.SosViewModel;
import com.sysafen.driver.ui.screens.update.UpdateGateScreenKt;

import m0.a_2;

/** Click actions for the home, shift, SOS and update screens, picked by variant. */
public final class HomeActionLambda implements a_2 {
    public final int variant;
    public final Object first, second, third;

    public HomeActionLambda(Object first, Object second, Object third, int variant) {
        this.variant = variant; this.first = first; this.second = second; this.third = third;
    }

    /**
     * Sets variant 3, which no case names, so invoke falls to the default branch; callback goes
     * into second to match that branch's a_2 cast of second.
     */
    public HomeActionLambda(a_2 callback, ManagedActivityResultLauncher first, Context second) {
        variant = 3; this.second = callback; this.first = first; this.third = second;
    }

    @Override public final Object invoke() {
        switch (variant) {
            default: return UpdateGateScreenKt.startUpdate((a_2) second, (ManagedActivityResultLauncher) first, (Context) third);
            case 1: return ShiftScreenKt.onShiftAction((ShiftUiState) first, (a_2) second, (a_2) third);
            // Casting to Double does not unbox, so a null in second or third reaches sendSos as
            // null.
            case 2: { Double d = (Double) third; return SosScreenKt.sendSos((SosViewModel) first, (Double) second, d); }
            case 0: return HomeScreenKt.onShiftToggle((HomeUiState) first, (a_2) second, (MutableState) third);
        }
    }
}
