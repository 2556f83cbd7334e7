/*
 * Replays either ScreenScaffoldKt.iconChip or textChip with the values captured at construction.
 * Variant 0 takes content as an ImageVector, and any other variant takes it as a String. Both
 * calls receive the primary and secondary longs, the changed flags, and the caller's Composer and
 * flags.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.vector.ImageVector;

import functions.Function2;

// Recomposition callback for the icon (variant 0) or text (otherwise) chip.
public final class StyledContentComposable implements Function2 {
    public final int variant;
    /**
     * An ImageVector for variant 0 or a String otherwise; a mismatch throws ClassCastException in
     * invoke.
     */
    public final Object content;
    public final long primary;
    public final long secondary;
    public final int changed;

    /**
     * The caller sets variant directly, so it must pair variant 0 with an icon and any other value
     * with text.
     */
    public StyledContentComposable(Object content, long primary, long secondary, int changed, int variant) {
        this.variant = variant;
        this.content = content;
        this.primary = primary;
        this.secondary = secondary;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object intVal) {
        int kind = this.variant;
        Object value = this.content;
        // The longs are read into locals in reverse order, but both targets receive primary first,
        // then secondary.
        long second = this.secondary;
        long first = this.primary;
        Composer currentComposer = (Composer) composer;
        int flags = ((Integer) intVal).intValue();
        switch (kind) {
            case 0:
                ImageVector icon = (ImageVector) value;
                return ScreenScaffoldKt.iconChip(icon, first, second, this.changed, currentComposer, flags);
            // Every nonzero variant, negatives included, builds the text chip.
            default:
                String title = (String) value;
                return ScreenScaffoldKt.textChip(title, first, second, this.changed, currentComposer, flags);
        }
    }
}
