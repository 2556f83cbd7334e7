/*
 * Stores an UpdateStatus and an int so invoke(composer, int) can repeat a status-line composable.
 * Kinds 0 and 1 use PortalProfileScreenKt and kind 2 or any other value uses SettingsScreenKt,
 * each passing status, flags, the Composer and the Integer in that order.
 */
package com.sysafen.driver.ui.screens.hotel;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.data.update.UpdateStatus;
import com.sysafen.driver.ui.screens.settings.SettingsScreenKt;

import m0.e_2;

public final class UpdateStatusSectionContent implements e_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    public final UpdateStatus status;
    public final int flags;

    /**
     * The second argument is flags and the third is kind, so (s, 0, 1) calls
     * PortalProfileScreenKt.updateStatusLineRestart with flags 0.
     */
    public UpdateStatusSectionContent(UpdateStatus updateStatus, int i, int i2) {
        this.kind = i2;
        this.status = updateStatus;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        // Cast and unboxed before the switch, so a wrong argument type fails the same way for all
        // four kinds.
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return PortalProfileScreenKt.updateStatusLineRecompose(this.status, this.flags, composer, intValue);
            case 1:
                return PortalProfileScreenKt.updateStatusLineRestart(this.status, this.flags, composer, intValue);
            case 2:
                return SettingsScreenKt.updateStatusLineRecompose(this.status, this.flags, composer, intValue);
            default:
                return SettingsScreenKt.updateStatusLineRestart(this.status, this.flags, composer, intValue);
        }
    }
}
