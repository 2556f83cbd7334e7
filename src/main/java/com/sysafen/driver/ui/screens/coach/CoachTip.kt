package com.sysafen.driver.ui.screens.coach

/**
 * isWarning defaults to false, so a tip is non-warning unless flagged.
 */
data class CoachTip(
    val headline: String,
    val body: String,
    val isWarning: Boolean = false,
)
