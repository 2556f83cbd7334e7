/*
 * getColors returns the SysaFenColors from the nearest LocalSysaFenColors provider in the current
 * composition, so it must be called from composable code. The trace calls around the read run only
 * while composition tracing is on, and they pass i as the changed flags.
 */
package com.sysafen.driver.ui.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class SysaFen {
    public static final int $stable = 0;
    public static final SysaFen INSTANCE = new SysaFen();

    private SysaFen() {
    }

    public final SysaFenColors getColors(Composer composer, int i) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-837984327, i, -1, "com.sysafen.driver.ui.theme.SysaFen.<get-colors> (SysaFenColors.kt:235)");
        }
        SysaFenColors sysaFenColors = composer.consume(SysaFenColorsKt.LocalSysaFenColors);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return sysaFenColors;
    }
}
