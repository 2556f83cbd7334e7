/*
 * Wraps one MutableState in a no-argument callback. invoke passes it to showConfirmEnd for variant
 * 0, hideConfirmEndAction for 1, or hideConfirmEnd for any other value, and returns that helper's
 * result.
 */
package com.sysafen.driver.ui.screens.shift;

import androidx.compose.runtime.MutableState;

import m0.Function0;

public final class ShiftStateLambda implements Function0 {
    // Selects which of the merged lambda bodies runs.
    public final int variant;
    public final MutableState state;

    public ShiftStateLambda(MutableState mutableState, int variant) {
        this.variant = variant;
        this.state = mutableState;
    }

    @Override // m0.Function0
    public final Object invoke() {
        // Only 0 and 1 are singled out, so 2 and every other number share the last branch.
        switch (this.variant) {
            case 0:
                return ShiftScreenKt$ShiftScreen$4.showConfirmEnd(this.state);
            case 1:
                return ShiftScreenKt$ShiftScreen$7.hideConfirmEndAction(this.state);
            default:
                return ShiftScreenKt.hideConfirmEnd(this.state);
        }
    }
}
