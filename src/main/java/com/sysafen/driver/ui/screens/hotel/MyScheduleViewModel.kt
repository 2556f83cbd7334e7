/*
 * Holds the schedule screen's state in one StateFlow. The constructor builds a this-month window
 * from today(), init starts the first load, and selectRange swaps the window and reloads. Each
 * load captures the window at call time and applies its result only if no newer load has started
 * since. Failures go through fail, which sets the session-expiry, forbidden, offline or plain
 * error state and leaves the last days in place.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.ScheduleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * My Schedule: loads the schedule days for a selectable from/to date window.
 */
class MyScheduleViewModel(
    private val schedule: ScheduleRepository,
    private val auth: AuthRepository,
    private val today: () -> String = { hotelToday() },
) : ViewModel() {

    private val _state = MutableStateFlow(
        MyScheduleUiState(window = windowFor(HotelRange.THIS_MONTH, today())),
    )
    val state: StateFlow<MyScheduleUiState> = _state.asStateFlow()

    // After the first successful load, later loads keep loading false, so the days already shown
    // stay on screen during a refresh.
    private var loadedOnce = false

    // Incremented per load; only the latest request may apply its outcome.
    private var loadSeq = 0

    init {
        load()
    }

    fun selectRange(range: HotelRange) {
        _state.update { it.copy(range = range, window = windowFor(range, today())) }
        load()
    }

    fun load() {
        val window = _state.value.window
        val seq = ++loadSeq
        _state.update { it.copy(loading = !loadedOnce, forbidden = false, offline = false, error = null) }
        viewModelScope.launch {
            val result = schedule.mySchedule(window.from, window.to)
            // A stale result is dropped. For example, the init load takes seq 1 and selecting
            // LAST_WEEK takes seq 2. When seq 1 finishes, loadSeq is 2, so it returns here.
            if (seq != loadSeq) return@launch
            result
                .onSuccess { days ->
                    loadedOnce = true
                    _state.update {
                        it.copy(
                            loading = false,
                            // Drop days without a date and order the rest by date.
                            days = days
                                .filter { d -> !d.date.isNullOrBlank() }
                                .sortedBy { d -> d.date ?: "" },
                        )
                    }
                }
                .onFailure { err -> fail(err) }
        }
    }

    fun dismissError() {
        _state.update { it.copy(error = null, offline = false) }
    }

    private fun fail(err: Throwable) {
        when {
            // Auth failure is tested first, so an error that is both auth and forbidden ends the
            // session. No error message is set in that case.
            err is ApiException && err.isAuthFailure -> {
                auth.forgetSession()
                _state.update { it.copy(loading = false, sessionExpired = true) }
            }
            err is ApiException && err.isForbidden ->
                _state.update { it.copy(loading = false, forbidden = true, error = err.message) }
            err is OfflineException ->
                _state.update { it.copy(loading = false, offline = true, error = err.message) }
            else -> _state.update { it.copy(loading = false, error = err.message) }
        }
    }
}
