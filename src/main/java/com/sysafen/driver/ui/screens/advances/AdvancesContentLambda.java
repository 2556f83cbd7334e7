/*
 * Captures a date stepper's label, enabled flag, change callback and change flags so that either
 * the advances or the attendance stepper can be restarted with a new composer.
 */
package com.sysafen.driver.ui.screens.advances;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.attendance.AttendanceScreenKt;

import m0.Function2;
import m0.c_2;

public final class AdvancesContentLambda implements Function2 {
    // Selects which composable this lambda restarts
    public final int variant;
    public final c_2 $onToChange;
    public final boolean enabled;
    public final String label;
    public final int changed;

    /**
     * Arguments arrive as label, enabled, callback, change flags, with the variant last.
     */
    public AdvancesContentLambda(String str, boolean z, c_2 onToChange, int i, int i2) {
        this.variant = i2;
        this.label = str;
        this.enabled = z;
        this.$onToChange = onToChange;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Variant 0 restarts the advances stepper and any other value restarts the attendance one.
        // The second argument must be an Integer, or the cast throws.
        switch (this.variant) {
            case 0:
                return AdvancesScreenKt.recomposeDateStepper(this.label, this.enabled, this.$onToChange, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return AttendanceScreenKt.recomposeDateStepper(this.label, this.enabled, this.$onToChange, this.changed, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
