/*
 * Immutable leave-screen state: history, request form fields, in-flight flags and error or notice
 * signals, plus a derived submit guard.
 */
package com.sysafen.driver.ui.screens.hotel

import com.sysafen.driver.data.remote.PortalLeaveDto

data class LeaveUiState(
    val loading: Boolean = true,
    val submitting: Boolean = false,
    val requests: List<PortalLeaveDto> = emptyList(),
    val formOpen: Boolean = false,
    val type: String = "annual",
    val from: String = "",
    val to: String = "",
    val reason: String = "",
    val forbidden: Boolean = false,
    val offline: Boolean = false,
    val error: String? = null,
    val noticeRes: Int? = null,
    val sessionExpired: Boolean = false,
) {
    /**
     * True only when both dates are set, to does not sort before from as strings, and no submit is
     * already in flight.
     */
    val canSubmit: Boolean
        get() = !submitting && from.isNotBlank() && to.isNotBlank() && to >= from
}
