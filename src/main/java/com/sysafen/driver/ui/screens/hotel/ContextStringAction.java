/*
 * Pairs a Context with a string so invoke() can hand both, in that order, to one of two
 * profile-screen click handlers chosen by kind.
 */
package com.sysafen.driver.ui.screens.hotel;

import android.content.Context;

import m0.a_2;

public final class ContextStringAction implements a_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    public final Context context;
    public final String value;

    public ContextStringAction(Context context, String str, int i) {
        this.kind = i;
        this.context = context;
        this.value = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return PortalProfileScreenKt$ProfileContent$3$6.onClick(this.context, this.value);
            // Every kind except 0 runs the $7 handler, so only kind 0 reaches the $6 one.
            default:
                return PortalProfileScreenKt$ProfileContent$3$7.onClick(this.context, this.value);
        }
    }
}
