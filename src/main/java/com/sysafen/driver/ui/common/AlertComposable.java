/*
 * Captures the arguments of one alert composable call so it can be run again later with a new
 * Composer and flags. The constructor chosen fixes variant, which invoke reads to pick the target.
 * The String constructor sets variant 0 and routes to ScreenScaffoldKt.statusRow. The Function0
 * constructor sets variant 1 and routes to PerfAlertUiKt.perfAlertBanner. All fields are final, so
 * one instance always replays the same call.
 */
package com.sysafen.driver.ui.common;

import androidx.compose.runtime.Composer;

import com.sysafen.driver.ui.screens.perfalerts.PerfAlertUiKt;

import functions.Function0;
import functions.Function2;

// Recomposition callback for the status row (variant 0) or the performance alert (variant 1).
public final class AlertComposable implements Function2 {
    public final int variant;
    public final String title;
    /**
     * Holds a String for variant 0 and a Function0 for variant 1; invoke casts it according to
     * variant.
     */
    public final Object detail;
    public final long color;
    public final boolean active;
    public final int changed;
    public final int defaults;

    /**
     * Variant 0 constructor: detail is the plain text handed to statusRow.
     */
    public AlertComposable(String title, String detail, long color, boolean active, int changed, int defaults) {
        this.variant = 0;
        this.title = title;
        this.detail = detail;
        this.color = color;
        this.active = active;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composer, Object intVal) {
        int kind = this.variant;
        Object extra = this.detail;
        int defaultFlags = this.defaults;
        String heading = this.title;
        long colorValue = this.color;
        boolean isActive = this.active;
        int changedFlags = this.changed;
        Composer currentComposer = (Composer) composer;
        // The second argument must be a boxed Integer; null or any other type throws here before
        // any drawing.
        int flags = ((Integer) intVal).intValue();
        switch (kind) {
            case 0:
                String detailText = (String) extra;
                return ScreenScaffoldKt.statusRow(heading, detailText, colorValue, isActive, changedFlags, defaultFlags, currentComposer, flags);
            // Every variant other than 0 lands here, so which path runs depends only on the
            // constructor used.
            default:
                Function0 body = (Function0) extra;
                return PerfAlertUiKt.perfAlertBanner(heading, isActive, body, colorValue, changedFlags, defaultFlags, currentComposer, flags);
        }
    }

    /**
     * Variant 1 constructor: detail is a Function0 passed on to perfAlertBanner as its body.
     */
    public AlertComposable(String title, boolean active, Function0 detail, long color, int changed, int defaults) {
        this.variant = 1;
        this.title = title;
        this.active = active;
        this.detail = detail;
        this.color = color;
        this.changed = changed;
        this.defaults = defaults;
    }
}
