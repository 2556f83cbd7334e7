/*
 * Issues an auto-update row composable again with a captured boolean, c_2 value and int, adding
 * the Composer and Integer that invoke receives. Kind 0 targets
 * PortalProfileScreenKt.autoUpdateRowRecompose and any other kind
 * SettingsScreenKt.autoUpdateRowRecompose; both get flag, callback, flags, Composer and Integer in
 * that order.
 */
package com.sysafen.driver.ui.screens.hotel;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.settings.SettingsScreenKt;

import m0.c_2;
import m0.e_2;

public final class PortalOrSettingsContent implements e_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    public final boolean flag;
    public final c_2 callback;
    public final int flags;

    /**
     * The third argument is flags and the fourth is kind, e.g. (true, cb, 6, 1) calls the
     * SettingsScreenKt variant with flags 6.
     */
    public PortalOrSettingsContent(boolean z, c_2 composableScope, int i, int i2) {
        this.kind = i2;
        this.flag = z;
        this.callback = composableScope;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        // Both casts run before the switch, so bad arguments fail for every kind alike.
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                c_2 composableScope = this.callback;
                int i2 = this.flags;
                return PortalProfileScreenKt.autoUpdateRowRecompose(this.flag, composableScope, i2, composer, intValue);
            default:
                c_2 composableScope2 = this.callback;
                int i3 = this.flags;
                return SettingsScreenKt.autoUpdateRowRecompose(this.flag, composableScope2, i3, composer, intValue);
        }
    }
}
