package com.sysafen.driver.ui.screens.hotel

import com.sysafen.driver.data.remote.PortalHrRequestDto

/**
 * State of the employee HR-requests screen (framework-free, so unit-testable). The form edits
 * one request at a time; [canSubmit] / [subjectValid] drive the button and the inline
 * required-field hint.
 */
data class HrRequestsUiState(
    val loading: Boolean = true,
    val submitting: Boolean = false,
    /** Shown in the order the repository returns them; the screen never re-sorts. */
    val requests: List<PortalHrRequestDto> = emptyList(),
    // Form
    val formOpen: Boolean = false,
    val type: String = "salary_certificate",
    val subject: String = "",
    val body: String = "",
    val subjectTouched: Boolean = false,
    // Flags
    /** Backend refused access to the portal — show a calm notice. */
    val forbidden: Boolean = false,
    val offline: Boolean = false,
    val error: String? = null,
    /** The `hotel_requests_sent` confirmation shown after a successful create. Dismissible. */
    val noticeRes: Int? = null,
    /** Authentication failed — the app shell returns to login. */
    val sessionExpired: Boolean = false,
) {
    /**
     * A subject of only whitespace counts as missing. The inline hint needs both this check and
     * subjectTouched, which a submit attempt with a blank subject sets.
     */
    val subjectValid: Boolean get() = !subject.isBlank()

    /** A blank subject or a running submit disables the button. */
    val canSubmit: Boolean get() = !submitting && subjectValid
}
