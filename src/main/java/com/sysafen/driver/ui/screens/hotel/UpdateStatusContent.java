/*
 * Captures an UpdateStatus, three a_2 values and an int so invoke(composer, int) can issue one of
 * four update action composables again. Kinds 0 and 1 go to PortalProfileScreenKt, kind 2 and any
 * other value to SettingsScreenKt. Each branch passes the status, the three a_2 values in
 * constructor order, flags, then the Composer and the unboxed Integer.
 */
package com.sysafen.driver.ui.screens.hotel;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.data.update.UpdateStatus;
import com.sysafen.driver.ui.screens.settings.SettingsScreenKt;

import m0.a_2;
import m0.e_2;

public final class UpdateStatusContent implements e_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    public final UpdateStatus status;
    public final a_2 onFirst;
    public final a_2 onSecond;
    public final a_2 onThird;
    public final int flags;

    /**
     * The fifth argument is flags and the sixth is kind, so new UpdateStatusContent(s, a, b, c, 7,
     * 2) calls SettingsScreenKt.updateActionRecompose with 7 as flags.
     */
    public UpdateStatusContent(UpdateStatus updateStatus, a_2 function0, a_2 function02, a_2 function03, int i, int i2) {
        this.kind = i2;
        this.status = updateStatus;
        this.onFirst = function0;
        this.onSecond = function02;
        this.onThird = function03;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // The Integer argument is unboxed in each branch; a null throws
                // NullPointerException.
                int intValue = ((Integer) obj2).intValue();
                a_2 function0 = this.onThird;
                int i = this.flags;
                return PortalProfileScreenKt.portalUpdateActionRecompose(this.status, this.onFirst, this.onSecond, function0, i, composer, intValue);
            case 1:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                a_2 function02 = this.onThird;
                int i2 = this.flags;
                return PortalProfileScreenKt.portalUpdateActionRetry(this.status, this.onFirst, this.onSecond, function02, i2, composer2, intValue2);
            case 2:
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                a_2 function03 = this.onThird;
                int i3 = this.flags;
                return SettingsScreenKt.updateActionRecompose(this.status, this.onFirst, this.onSecond, function03, i3, composer3, intValue3);
            // Kind 3 and any value outside 0 to 2 reach updateActionRestart.
            default:
                Composer composer4 = (Composer) obj;
                int intValue4 = ((Integer) obj2).intValue();
                a_2 function04 = this.onThird;
                int i4 = this.flags;
                return SettingsScreenKt.updateActionRestart(this.status, this.onFirst, this.onSecond, function04, i4, composer4, intValue4);
        }
    }
}
