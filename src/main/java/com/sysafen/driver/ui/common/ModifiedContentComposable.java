/*
 * Replays one of two card composables from ScreenScaffoldKt with the arguments captured at
 * construction. Variant 0 calls infoCard with content as a String, and any other variant calls
 * actionCard with content as a Function0. The caller passes variant explicitly to the single
 * constructor, so the content it passes must match that variant's type.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import functions.Function0;
import functions.Function2;

// Recomposition callback for the text card (variant 0) or the action card (otherwise).
public final class ModifiedContentComposable implements Function2 {
    public final int variant;
    public final String title;
    /**
     * A String for the info card or a Function0 for the action card; the field type is Object so
     * one class can serve both.
     */
    public final Object content;
    public final Modifier modifier;
    public final long color;
    public final int changed;
    public final int defaults;

    /**
     * Nothing ties variant to content here: variant 0 with a Function0 builds fine but throws
     * ClassCastException on the first invoke.
     */
    public ModifiedContentComposable(String title, Object content, Modifier modifier, long color, int changed, int defaults, int variant) {
        this.variant = variant;
        this.title = title;
        this.content = content;
        this.modifier = modifier;
        this.color = color;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object intVal) {
        int kind = this.variant;
        String heading = this.title;
        Object value = this.content;
        Modifier modifier = this.modifier;
        long colorValue = this.color;
        int changedFlags = this.changed;
        int defaultFlags = this.defaults;
        Composer currentComposer = (Composer) composer;
        // Only flags comes from the caller; every other argument is the state captured when this
        // instance was built.
        int flags = ((Integer) intVal).intValue();
        switch (kind) {
            case 0:
                String body = (String) value;
                return ScreenScaffoldKt.infoCard(heading, body, modifier, colorValue, changedFlags, defaultFlags, currentComposer, flags);
            // Any nonzero variant, negative ones included, reaches actionCard.
            default:
                Function0 action = (Function0) value;
                return ScreenScaffoldKt.actionCard(heading, action, modifier, colorValue, changedFlags, defaultFlags, currentComposer, flags);
        }
    }
}
