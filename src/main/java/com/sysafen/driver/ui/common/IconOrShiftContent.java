/*
 * Stores the arguments for either a message state view or the shift screen and replays that call
 * when invoke gets a Composer and an int. The two constructors set mode 0 and mode 1 and reuse the
 * Object slots primary, secondary, tertiary, quaternary and extra for different types, which
 * invoke casts back per mode; the callback and the two change values keep one type in both.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.sysafen.driver.ui.screens.shift.ShiftScreenKt;
import com.sysafen.driver.ui.screens.shift.ShiftViewModel;

import m0.Function0;
import m0.Function2;

public final class IconOrShiftContent implements Function2 {
    public final int mode;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;
    public final Function0 callback;
    public final Object extra;
    public final int changed;
    public final int changedOther;

    /**
     * Mode 0: an ImageVector, three Strings and a Modifier fill the slots.
     */
    public IconOrShiftContent(final ImageVector primary, final String secondary, final String tertiary, final String quaternary, final Function0 callback, final Modifier extra, final int changed, final int changedOther) {
        this.mode = 0;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.callback = callback;
        this.extra = extra;
        this.changed = changed;
        this.changedOther = changedOther;
    }

    /**
     * Mode 1: primary holds the ShiftViewModel, secondary a second Function0, tertiary and
     * quaternary Doubles and extra a Float; these boxed values are cast without unboxing, so a
     * null reaches the shift screen as null.
     */
    public IconOrShiftContent(final ShiftViewModel viewModel, final Function0 callback, final Function0 secondary, final Double tertiary, final Double quaternary, final Float extra, final int changed, final int changedOther) {
        this.mode = 1;
        this.primary = viewModel;
        this.callback = callback;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.extra = extra;
        this.changed = changed;
        this.changedOther = changedOther;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Mode 1, the only other value a constructor sets, takes the default branch; its casts
        // succeed because the mode 1 constructor stored exactly these types.
        switch (this.mode) {
            case 0: {
                return StateViewsKt.invokeMessageState((androidx.compose.ui.graphics.vector.ImageVector)this.primary, (String)this.secondary, (String)this.tertiary, (String)this.quaternary, (m0.Function0)this.callback, (androidx.compose.ui.Modifier)this.extra, this.changed, this.changedOther, (Composer)o, (int)o2);
            }
            default: {
                return ShiftScreenKt.shiftScreenRecomposeEntry((ShiftViewModel)this.primary, (Function0)this.callback, (Function0)this.secondary, (Double)this.tertiary, (Double)this.quaternary, (Float)this.extra, this.changed, this.changedOther, (Composer)o, (int)o2);
            }
        }
    }
}
