/*
 * Drives the leave screen through one LeaveUiState flow that every action rewrites with update.
 * Construction triggers a load, and form actions edit fields locally. Submit sends a snapshot of
 * the form and, on success, closes the form and reloads. Failures from either call go through
 * fail, which maps them onto session-expired, forbidden, offline or generic error state.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.LeaveRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LeaveViewModel(
    private val leave: LeaveRepository,
    private val auth: AuthRepository,
    // Supplies today's hotel date; defaults to hotelToday().
    private val today: () -> String = { hotelToday() },
) : ViewModel() {

    // Both dates start at today, so the form opens with a single-day range.
    private val _state = MutableStateFlow(LeaveUiState(from = today(), to = today()))
    val state: StateFlow<LeaveUiState> = _state.asStateFlow()
    // After the first successful load or submit, later reloads keep the list on screen instead of
    // raising the loading flag.
    private var loadedOnce = false

    init {
        load()
    }

    /** Reloads the leave history. */
    fun load() {
        // Clears earlier failure flags before the request, so a stale offline or forbidden state
        // does not survive a retry.
        _state.update { it.copy(loading = !loadedOnce, forbidden = false, offline = false, error = null) }
        viewModelScope.launch {
            leave.myLeave()
                .onSuccess { requests ->
                    loadedOnce = true
                    _state.update { it.copy(loading = false, requests = requests, error = null) }
                }
                .onFailure { fail(it) }
        }
    }

    // ── Form ─────────────────────────────────────────────────────────────

    fun openForm() = _state.update { it.copy(formOpen = true, from = it.from.ifBlank { today() }, to = it.to.ifBlank { today() }, error = null) }
    // Type and dates survive closing and only the reason is cleared, so reopening resumes the
    // previous range.
    fun closeForm() = _state.update { it.copy(formOpen = false, reason = "") }

    fun selectType(type: String) = _state.update { it.copy(type = type) }

    /** Shifts the from date by [days] from its current value (blank → today); [to] is moved along if it would fall before it. */
    fun shiftFrom(days: Int) = _state.update {
        val base = it.from.ifBlank { today() }
        val shifted = hotelShiftDays(base, days)
        // Keeps to at or after the new from: if from moves past to, to becomes equal to the
        // shifted from.
        it.copy(from = shifted, to = if (it.to >= shifted) it.to else shifted)
    }

    /** [to] never goes before [from] (blank → today). */
    fun shiftTo(days: Int) = _state.update {
        val base = it.to.ifBlank { today() }
        var shifted = hotelShiftDays(base, days)
        // Clamped to from rather than pushing from back.
        if (shifted < it.from) shifted = it.from
        it.copy(to = shifted)
    }

    // The reason is cut to 1000 characters on every edit.
    fun onReasonChanged(value: String) = _state.update { it.copy(reason = value.take(1000)) }

    fun dismissError() = _state.update { it.copy(offline = false, error = null) }
    fun dismissNotice() = _state.update { it.copy(noticeRes = null) }

    /** Client-side form guard; server's messages are surfaced on failure. */
    fun submit() {
        val snapshot = _state.value
        // The state is read once here, and the request uses this snapshot, so edits made while the
        // call runs are not sent.
        if (!snapshot.canSubmit) return
        _state.update { it.copy(submitting = true, error = null) }
        viewModelScope.launch {
            // A blank reason is sent as null.
            leave.requestLeave(snapshot.type, snapshot.from, snapshot.to, snapshot.reason.takeIf { it.isNotBlank() })
                .onSuccess {
                    loadedOnce = true
                    _state.update { it.copy(submitting = false, formOpen = false, reason = "", noticeRes = R.string.hotel_leave_sent) }
                    // This reload refreshes the list, and because loadedOnce was set above it does
                    // not raise the loading flag.
                    load()
                }
                .onFailure { e ->
                    _state.update { it.copy(submitting = false) }
                    fail(e)
                }
        }
    }

    // Every branch clears loading and submitting, so no spinner stays on after a failure.
    private fun fail(e: Throwable) {
        when {
            e is ApiException && e.isAuthFailure -> {
                // An auth failure clears the stored session and flags sessionExpired without
                // setting an error message.
                auth.forgetSession()
                _state.update { it.copy(loading = false, submitting = false, sessionExpired = true) }
            }
            e is ApiException && e.isForbidden ->
                _state.update { it.copy(loading = false, submitting = false, forbidden = true, error = e.message) }
            e is OfflineException ->
                _state.update { it.copy(loading = false, submitting = false, offline = true, error = e.message) }
            else -> _state.update { it.copy(loading = false, submitting = false, error = e.message) }
        }
    }
}
