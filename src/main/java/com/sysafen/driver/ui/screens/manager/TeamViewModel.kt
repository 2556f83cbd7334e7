/*
 * Loads and publishes the team schedule for one viewed date. Each load cancels any earlier
 * request, asks the gateway for that date's rows and emits the result as a TeamUiState through
 * state. Date changes replace the whole state with a fresh loading state before reloading, so old
 * groups never show under a new date. A failure keeps the current groups and sets only the failure
 * and session flag.
 */
package com.sysafen.driver.ui.screens.manager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TeamViewModel(
    private val gateway: ManagerGateway,
    initialDate: String = ManagerDates.today(),
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    private val _state = MutableStateFlow(TeamUiState(date = initialDate))
    val state: StateFlow<TeamUiState> = _state.asStateFlow()

    /**
     * After the first success, reloads keep loading false, so the existing list stays visible
     * while refreshing.
     */
    private var loadedOnce = false
    private var loadJob: Job? = null
    /**
     * When testScope is given, it replaces viewModelScope so tests can drive the coroutines.
     */
    private val work: CoroutineScope get() = testScope ?: viewModelScope

    init {
        load()
    }

    fun load() {
        val date = _state.value.date
        _state.update { it.copy(loading = !loadedOnce, failure = null) }
        loadJob?.cancel()
        loadJob = work.launch {
            val result = gateway.teamSchedule(date)
            // Stops here if a newer load cancelled this job, so a superseded result never
            // overwrites the state.
            ensureActive()
            result.onSuccess { rows ->
                loadedOnce = true
                _state.value = TeamUiState.from(date, rows)
            }
            result.onFailure { e ->
                val failure = ManagerFailure.of(e)
                _state.update {
                    it.copy(
                        loading = false,
                        failure = failure,
                        sessionExpired = failure is ManagerFailure.SessionExpired,
                    )
                }
            }
        }
    }

    /** Jumps back to today's date and reloads, unless already there. */
    fun goToToday() {
        val today = ManagerDates.today()
        if (today != _state.value.date) {
            _state.value = TeamUiState(date = today)
            load()
        }
    }

    /** Step the viewed date by [days] (−1 = previous day, +1 = next). */
    fun stepDay(days: Int) {
        val next = ManagerDates.shift(_state.value.date, days)
        if (next != _state.value.date) {
            _state.value = TeamUiState(date = next)
            load()
        }
    }
}
