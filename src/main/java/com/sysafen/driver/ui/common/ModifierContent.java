/*
 * Keeps a Modifier and two change values so that invoke, given a Composer and an int, can call
 * either the shared loading state view or the check-in screen's forbidden state again with them.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.sysafen.driver.ui.screens.hotel.CheckInScreenKt;

import m0.Function2;

public final class ModifierContent implements Function2 {
    public final int mode;
    public final Modifier modifier;
    public final int changed;
    public final int changedOther;

    /**
     * The caller supplies the mode directly; nothing checks its range.
     */
    public ModifierContent(final Modifier modifier, final int changed, final int changedOther, final int mode) {
        this.mode = mode;
        this.modifier = modifier;
        this.changed = changed;
        this.changedOther = changedOther;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final int mode = this.mode;
        final Composer composer = (Composer)o;
        final int intValue = (int)o2;
        // Mode 0 shows the loading state; every other value goes to recomposeHotelForbiddenState
        // with the same arguments.
        switch (mode) {
            case 0: {
                return StateViewsKt.invokeLoadingState(this.modifier, this.changed, this.changedOther, composer, intValue);
            }
            default: {
                return CheckInScreenKt.recomposeHotelForbiddenState(this.modifier, this.changed, this.changedOther, composer, intValue);
            }
        }
    }
}
