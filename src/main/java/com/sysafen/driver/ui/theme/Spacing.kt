package com.sysafen.driver.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Vertical spacing shared by the screens. */
object Spacing {
    /** The gap between two cards of a list. */
    val card: Dp = 12.dp

    /** The gap between two sections of a screen. */
    val section: Dp = 24.dp
}
