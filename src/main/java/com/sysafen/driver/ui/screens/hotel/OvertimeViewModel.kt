/*
 * Drives an overtime request screen: a history list fetched from the leave repository and a form
 * for date, minutes and an optional reason. All UI events rewrite one immutable snapshot exposed
 * as a StateFlow. A successful submit closes the form and calls load again to refresh the list.
 * Failures from either call go through fail, which turns them into state flags.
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

/**
 * The today lambda gives the default date string and is read again whenever the form's date is
 * blank.
 */
class OvertimeViewModel(
    private val leave: LeaveRepository,
    private val auth: AuthRepository,
    private val today: () -> String = { hotelToday() },
) : ViewModel() {

    private val _state = MutableStateFlow(OvertimeUiState(date = today()))

    val state: StateFlow<OvertimeUiState> = _state.asStateFlow()

    // Set true only after a successful fetch or submit; until then load shows the loading flag.
    private var loadedOnce = false

    init {
        load()
    }

    /** Re-fetch the overtime request history; the spinner only shows on the first load. */
    fun load() {
        // Forbidden, offline and error are cleared first, so an old banner does not survive a
        // retry.
        _state.update { it.copy(loading = !loadedOnce, forbidden = false, offline = false, error = null) }
        viewModelScope.launch {
            leave.myOvertime()
                .onSuccess { items ->
                    loadedOnce = true
                    _state.update { it.copy(loading = false, requests = items) }
                }
                .onFailure { fail(it) }
        }
    }

    fun openForm() {
        // Reopening keeps the previous date and minutes; only a blank date falls back to today.
        _state.update { it.copy(formOpen = true, error = null, date = it.date.ifBlank { today() }) }
    }

    fun closeForm() {
        // Only the reason is cleared, so date and minutes carry over to the next open.
        _state.update { it.copy(formOpen = false, reason = "") }
    }

    fun shiftDate(delta: Int) =
        _state.update { it.copy(date = hotelShiftDays(it.date.ifBlank { today() }, delta)) }

    fun onMinutesChanged(value: String) {
        // Non-digits are dropped and at most four digits kept, so "1a2b34567" becomes "1234".
        _state.update { it.copy(minutes = value.filter(Char::isDigit).take(4)) }
    }

    fun onReasonChanged(value: String) {
        _state.update { it.copy(reason = value.take(1000)) }
    }

    fun dismissError() = _state.update { it.copy(error = null, offline = false) }

    fun dismissNotice() = _state.update { it.copy(noticeRes = null) }

    fun submit() {
        val s = _state.value
        val mins = s.minutesValue
        // A null minutesValue or a false canSubmit stops the submit before any state changes.
        if (!s.canSubmit || mins == null) return
        _state.update { it.copy(submitting = true, error = null) }
        viewModelScope.launch {
            // Sends the snapshot read before launch, and a blank reason goes as null.
            leave.requestOvertime(s.date, mins, s.reason.ifBlank { null })
                .onSuccess {
                    loadedOnce = true
                    _state.update {
                        it.copy(
                            submitting = false,
                            formOpen = false,
                            reason = "",
                            noticeRes = R.string.hotel_overtime_sent,
                        )
                    }
                    // Refetch so the list includes the new request.
                    load()
                }
                .onFailure { t -> _state.update { it.copy(submitting = false) }; fail(t) }
        }
    }

    // Every branch clears loading and submitting, so no spinner stays on after a failure.
    private fun fail(t: Throwable) {
        when {
            t is ApiException && t.isAuthFailure -> {
                // An auth failure drops the stored session and sets sessionExpired without an
                // error message.
                auth.forgetSession()
                _state.update { it.copy(loading = false, submitting = false, sessionExpired = true) }
            }
            t is ApiException && t.isForbidden ->
                _state.update { it.copy(loading = false, submitting = false, forbidden = true, error = t.message) }
            t is OfflineException ->
                _state.update { it.copy(loading = false, submitting = false, offline = true, error = t.message) }
            else ->
                _state.update { it.copy(loading = false, submitting = false, error = t.message) }
        }
    }
}
