/*
 * Holds a message text, a callback, a Modifier and two change values, and on invoke with a
 * Composer and an int draws either the shared error state or the offline state from StateViewsKt.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import m0.Function0;
import m0.Function2;

public final class TextIconContent implements Function2 {
    public final int mode;
    public final String text;
    public final Function0 callback;
    public final Modifier modifier;
    public final int changed;
    public final int changedOther;

    public TextIconContent(final String text, final Function0 callback, final Modifier modifier, final int changed, final int changedOther, final int mode) {
        this.mode = mode;
        this.text = text;
        this.callback = callback;
        this.modifier = modifier;
        this.changed = changed;
        this.changedOther = changedOther;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Mode 0 gives the error state and any other value the offline state; since mode is final,
        // one instance always shows the same one of the two.
        switch (this.mode) {
            case 0: {
                return StateViewsKt.invokeErrorState(this.text, this.callback, this.modifier, this.changed, this.changedOther, (Composer)o, (int)o2);
            }
            default: {
                return StateViewsKt.invokeOfflineState(this.text, (Function0)this.callback, this.modifier, this.changed, this.changedOther, (Composer)o, (int)o2);
            }
        }
    }
}
