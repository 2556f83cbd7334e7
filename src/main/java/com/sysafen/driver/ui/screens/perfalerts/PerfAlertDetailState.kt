/*
 * Immutable state for an alert detail view: the alert, loading and acking flags, and an optional
 * integer notice.
 */
package com.sysafen.driver.ui.screens.perfalerts

import com.sysafen.driver.perfalerts.PerfAlert

/**
 * Defaults describe the starting state, with no alert yet and loading already true.
 */
data class PerfAlertDetailState(
    val alert: PerfAlert? = null,
    val loading: Boolean = true,
    val acking: Boolean = false,
    val notice: Int? = null,
)
