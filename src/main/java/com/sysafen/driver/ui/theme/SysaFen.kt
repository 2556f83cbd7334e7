package com.sysafen.driver.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/** Entry point to the theme's palette: `SysaFen.colors.accent`. */
object SysaFen {
    /** The nearest provided palette, or [lightSysaFenColors] when none is provided. */
    val colors: SysaFenColors
        @Composable
        @ReadOnlyComposable
        get() = LocalSysaFenColors.current
}
