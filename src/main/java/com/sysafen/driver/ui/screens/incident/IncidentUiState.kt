package com.sysafen.driver.ui.screens.incident

import com.sysafen.driver.data.remote.IncidentDto

/**
 * Everything the screen needs to render in one immutable snapshot.
 *
 * @param category the chip the trucker picked, or null until a selection is made.
 * @param description optional free-text the trucker can add (≤ 1000 chars).
 * @param submitting true while the submit is in flight (locks the submit button / shows progress).
 * @param result the outcome of the LAST submit, surfaced so the UI can show the right banner.
 * @param historyLoading true until the history load completes.
 * @param history the trucker's own past incidents.
 * @param historyOffline true when a refresh came back empty although history had been shown before.
 */
data class IncidentUiState(
    val category: IncidentCategory? = null,
    val description: String = "",
    val submitting: Boolean = false,
    val result: SubmitResult = SubmitResult.NONE,
    val historyLoading: Boolean = true,
    val history: List<IncidentDto> = emptyList(),
    val historyOffline: Boolean = false,
) {
    /** The submit button is enabled only once a category is chosen and we're not already sending. */
    val canSubmit: Boolean get() = category != null && !submitting
}
