package com.sysafen.driver.ui.screens.incident

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.IncidentLocationDto
import com.sysafen.driver.data.repository.IncidentOutcome
import com.sysafen.driver.data.repository.IncidentRepository
import com.sysafen.driver.location.LocationProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the roadside-incident reporting screen. Plain [ViewModel] + constructor DI + manual
 * [kotlinx.coroutines.flow.MutableStateFlow]. The repository + location provider are injected.
 *
 * The trucker picks a category, optionally adds a short free-text note, and taps one button to send
 * (with their current GPS when it's a LOCATION incident). The repository either sends it or queues it —
 * the screen shows the matching confirmation.
 *
 * Lifecycle: [loadHistory] fires once from `init`; the UI can re-fetch on return by calling it.
 */
class IncidentViewModel(
    private val incidents: IncidentRepository,
    private val locationProvider: LocationProvider,
) : ViewModel() {

    private val _state = MutableStateFlow(IncidentUiState())
    val state: StateFlow<IncidentUiState> = _state.asStateFlow()

    /** The category chips, in display order. Exposed so the composable renders from one source. */
    val categories: List<IncidentCategory> = IncidentCategory.entries

    init {
        loadHistory()
    }

    /** Selects the category to report; clears any stale submit result. */
    fun selectCategory(category: IncidentCategory) {
        _state.update { it.copy(category = category, result = SubmitResult.NONE) }
    }

    /** Updates the optional free-text, hard-capped at [MAX_DESCRIPTION] characters. */
    fun onDescriptionChanged(text: String) {
        // Longer input, such as a paste, is truncated, not rejected.
        _state.update { it.copy(description = text.take(MAX_DESCRIPTION)) }
    }

    /** Reloads the trucker's own incident history. Safe to call on screen return. */
    fun loadHistory() {
        _state.update { it.copy(historyLoading = true) }
        viewModelScope.launch {
            val history = incidents.list()
            // The offline flag compares against the history already on screen, so an empty first
            // load is never offline. An empty refresh after shown history sets the flag and keeps
            // the shown list.
            _state.update {
                val offline = history.isEmpty() && it.history.isNotEmpty()
                it.copy(historyLoading = false, history = if (offline) it.history else history, historyOffline = offline)
            }
        }
    }

    /**
     * Sends the selected category (+ optional note + GPS when needed) via the repository. Afterwards the
     * form resets and [SubmitResult] flips so the UI shows the right banner (sent vs queued).
     */
    fun submit() {
        val category = _state.value.category ?: return
        // Submitting is set synchronously before the coroutine starts, so a repeated tap returns
        // here instead of sending twice.
        if (_state.value.submitting) return
        _state.update { it.copy(submitting = true, result = SubmitResult.NONE) }
        viewModelScope.launch {
            val location = locationFor(category)
            // The description is read after the location lookup, so text typed during that lookup
            // is included.
            val outcome = incidents.create(category.key, _state.value.description, location)
            // This branch has no else, so a new outcome type needs its own branch here.
            val result = when (outcome) {
                is IncidentOutcome.Sent -> SubmitResult.SENT
                is IncidentOutcome.Queued -> SubmitResult.QUEUED
            }
            // Reset and result land in one update, so the UI never shows a cleared form without
            // its banner.
            _state.update {
                it.copy(category = null, description = "", submitting = false, result = result)
            }
            // Refresh history so a just-sent report shows up.
            loadHistory()
        }
    }

    /** Clears the last submit result (the UI calls this when the trucker dismisses the banner). */
    fun dismissResult() {
        _state.update { it.copy(result = SubmitResult.NONE) }
    }

    /**
     * Returns the [IncidentLocationDto] to attach, or null. Only LOCATION incidents carry GPS.
     * Uses the last known fix; a failing lookup or an absent fix → null.
     */
    private fun locationFor(category: IncidentCategory): IncidentLocationDto? {
        if (category != IncidentCategory.LOCATION) return null
        // Any exception from the lookup is swallowed; a LOCATION incident is still sent, just
        // without GPS.
        val fix = runCatching { locationProvider.lastKnownFix() }.getOrNull() ?: return null
        return IncidentLocationDto(
            fix.lat,
            fix.lng,
            fix.accuracy,
            fix.timestamp,
        )
    }

    private companion object {
        /** Hard cap on the optional free-text description. */
        const val MAX_DESCRIPTION = 1000
    }
}
