/*
 * Holds the overtime screen's list and form state, with derived checks that gate submission.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.annotation.StringRes
import com.sysafen.driver.data.remote.PortalOvertimeDto

data class OvertimeUiState(
    val loading: Boolean = true,
    val submitting: Boolean = false,
    val requests: List<PortalOvertimeDto> = emptyList(),
    val formOpen: Boolean = false,
    val date: String = "",
    val minutes: String = "60",
    val reason: String = "",
    val forbidden: Boolean = false,
    val offline: Boolean = false,
    val error: String? = null,
    @StringRes val noticeRes: Int? = null,
    val sessionExpired: Boolean = false,
) {
    /**
     * Surrounding whitespace is ignored, and text such as "1h" yields null.
     */
    val minutesValue: Int? get() = minutes.trim().toIntOrNull()
    /**
     * Accepts 1 through 1440 inclusive, so "0", "1441" or unparsable input are invalid.
     */
    val minutesValid: Boolean get() = minutesValue?.let { it in 1..1440 } == true
    /**
     * Submission also needs a non-blank date and no request already in flight.
     */
    val canSubmit: Boolean get() = !submitting && date.isNotBlank() && minutesValid
}
