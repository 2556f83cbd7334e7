/*
 * Stores a string, a c_2 value and an int so invoke(composer, int) can issue a composable call
 * again. Kind 0 goes to LeaveScreenKt.hotelDateStepperUpdate and any other kind to
 * KnowledgeScreenKt.invokeSearchField, both receiving text, callback, flags, the Composer and the
 * unboxed Integer in that order.
 */
package com.sysafen.driver.ui.screens.hotel;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.knowledge.KnowledgeScreenKt;

import m0.c_2;
import m0.e_2;

public final class LeaveOrKnowledgeContent implements e_2 {
    // Selects the callback that invoke() runs.
    public final int kind;
    public final String text;
    public final c_2 callback;
    public final int flags;

    /**
     * The third argument is flags and the fourth is kind; swapping them picks a branch by the
     * flags value without any error.
     */
    public LeaveOrKnowledgeContent(String str, c_2 composableScope, int i, int i2) {
        this.kind = i2;
        this.text = str;
        this.callback = composableScope;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        // Cast and unboxed before the switch, so a wrong argument type fails the same way for both
        // kinds.
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                return LeaveScreenKt.hotelDateStepperUpdate(this.text, this.callback, this.flags, composer, intValue);
            default:
                c_2 composableScope = this.callback;
                int i2 = this.flags;
                return KnowledgeScreenKt.invokeSearchField(this.text, composableScope, i2, composer, intValue);
        }
    }
}
