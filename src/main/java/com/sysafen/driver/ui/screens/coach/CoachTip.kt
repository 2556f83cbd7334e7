package com.sysafen.driver.ui.screens.coach

/**
 * highlight defaults to false, so a tip is non-warning unless flagged.
 */
data class CoachTip(
    val title: String,
    val detail: String,
    val highlight: Boolean = false,
)
