/*
 * Immutable snapshot of the shift screen's state, which starts out loading, with no active shift,
 * timestamps, errors or notices.
 */
package com.sysafen.driver.ui.screens.shift

data class ShiftUiState(
    val loading: Boolean = true,
    val submitting: Boolean = false,
    val active: Boolean = false,
    val startedAt: Long? = null,
    val endedAt: Long? = null,
    val error: String? = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
    val notice: String? = null,
)
