/*
 * Receives one argument through invoke(Object) and routes it by kind: kind 0 treats it as a
 * Boolean and passes it with a Context and a PortalProfileViewModel to onAutoUpdateToggled, any
 * other kind treats it as a String and passes it after two MutableState values to setScanMessage.
 */
package com.sysafen.driver.ui.screens.hotel;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import m0.c_2;

public final class PortalToggleCallback implements c_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    public final Object first;
    public final Object second;

    public PortalToggleCallback(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Unboxing throws NullPointerException if the argument is null.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                return PortalProfileScreenKt$PortalUpdateSection$1.onAutoUpdateToggled((Context) this.first, (PortalProfileViewModel) this.second, booleanValue);
            default:
                String str = (String) obj;
                return FaceAttendanceScannerDialogKt.setScanMessage((MutableState) this.first, (MutableState) this.second, str);
        }
    }
}
