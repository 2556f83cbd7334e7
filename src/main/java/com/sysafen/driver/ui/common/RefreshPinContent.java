/*
 * Replays either the shared refreshable wrapper or the PIN keypad with captured arguments when
 * invoke receives a Composer and an int. Two constructors fix mode 0 and mode 1 and share the
 * Object slots modifier and content, which hold different types per mode and are cast back in
 * invoke.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.sysafen.driver.ui.screens.pin.PinScreenKt;

import m0.Function0;
import m0.Function2;
import m0.c_2;

public final class RefreshPinContent implements Function2 {
    public final int mode;
    public final boolean enabled;
    public final Function0 callback;
    public final Object modifier;
    public final Object content;
    public final int changed;
    public final int changedOther;

    /**
     * Mode 0: modifier holds a Modifier and content a Function2.
     */
    public RefreshPinContent(final Function0 callback, final boolean enabled, final Modifier modifier, final Function2 content, final int changed, final int changedOther) {
        this.mode = 0;
        this.enabled = enabled;
        this.callback = callback;
        this.modifier = modifier;
        this.content = content;
        this.changed = changed;
        this.changedOther = changedOther;
    }

    /**
     * Mode 1: modifier holds a c_2 and content a Function0; the parameters come in a different
     * order than in the mode 0 constructor, with enabled first.
     */
    public RefreshPinContent(final boolean enabled, final c_2 modifier, final Function0 callback, final Function0 content, final int changed, final int changedOther) {
        this.mode = 1;
        this.enabled = enabled;
        this.modifier = modifier;
        this.callback = callback;
        this.content = content;
        this.changed = changed;
        this.changedOther = changedOther;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // The default branch serves mode 1, the only other value either constructor sets, and its
        // casts match what that constructor stored.
        switch (this.mode) {
            case 0: {
                return RefreshKt.refreshableEntry(this.enabled, (Function0)this.callback, (Modifier)this.modifier, (Function2)this.content, this.changed, this.changedOther, (Composer)o, (int)o2);
            }
            default: {
                return PinScreenKt.keypad(this.enabled, (c_2)this.modifier, (Function0)this.callback, (Function0)this.content, this.changed, this.changedOther, (Composer)o, (int)o2);
            }
        }
    }
}
