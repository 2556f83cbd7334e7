package com.sysafen.driver.ui.screens.hotel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.config.AttendanceState
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.PortalAttendanceRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Owns the attendance **history** list: loads the selected range, sorts
 * newest-first, summarizes by state, and re-pulls from the server when the
 * range changes.
 *
 * An auth failure ends the session; the forbidden message is surfaced
 * verbatim; offline and other failures surface their message.
 */
internal class AttendanceHistoryViewModel(
    private val attendance: PortalAttendanceRepository,
    private val auth: AuthRepository,
    private val today: () -> String = { hotelToday() },
) : ViewModel() {

    private val _state = MutableStateFlow(
        AttendanceHistoryUiState(window = windowFor(HotelRange.THIS_MONTH, today())),
    )
    val state: StateFlow<AttendanceHistoryUiState> = _state.asStateFlow()

    // Stays false until the first successful load so transient
    // failure/cancellation before any data is already shown keeps the spinner.
    private var loadedOnce = false

    // Incremented on each load() so only the latest request applies its result.
    private var requestId = 0

    init {
        load()
    }

    fun selectRange(range: HotelRange) {
        // The window is recomputed from today() at selection time, so reselecting the same range
        // can still move its dates.
        _state.update { it.copy(range = range, window = windowFor(range, today())) }
        load()
    }

    /** Clears an offline/error notice. */
    fun dismissError() {
        _state.update { it.copy(offline = false, error = null) }
    }

    fun load() {
        // The window is read before launching, so the request uses the range selected when load()
        // was called.
        val window = _state.value.window
        val request = ++requestId
        // The spinner shows only before the first success; later reloads keep the current rows
        // visible and clear old notices.
        _state.update { it.copy(loading = !loadedOnce, forbidden = false, offline = false, error = null) }
        viewModelScope.launch {
            val result = attendance.history(window.from, window.to)
            if (request != requestId) return@launch
            result.onSuccess { list ->
                loadedOnce = true
                _state.update {
                    it.copy(
                        loading = false,
                        rows = list.sortedByDescending { row -> row.date.orEmpty() },
                    )
                }
            }.onFailure { it.fail() }
        }
    }

    // Failures never touch rows, so earlier data stays visible beneath the notice.
    private fun Throwable.fail() {
        when {
            // Auth failure is checked first, so it wins over forbidden.
            this is ApiException && isAuthFailure -> {
                auth.forgetSession()
                _state.update { it.copy(loading = false, sessionExpired = true) }
            }
            this is ApiException && isForbidden ->
                _state.update { it.copy(loading = false, forbidden = true, error = message) }
            this is OfflineException ->
                _state.update { it.copy(loading = false, offline = true, error = message) }
            else ->
                _state.update { it.copy(loading = false, error = message) }
        }
    }
}

/** True for states that count as "present". */
internal fun isPresentLike(state: AttendanceState?): Boolean =
    // Late, early checkout and pending all count as present. A null state matches none of them
    // and returns false.
    state == AttendanceState.PRESENT ||
        state == AttendanceState.LATE ||
        state == AttendanceState.EARLY_CHECKOUT ||
        state == AttendanceState.PENDING
