package com.sysafen.driver.ui.screens.shift

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.AttendanceData
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AttendanceRepository
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.LiveUpdates
import com.sysafen.driver.data.repository.Screen
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Shift screen. The attendance card is the state we render from; starting and
 * ending a shift are the two actions the screen can ask for, and each one
 * settles by re-reading the card.
 */
class ShiftViewModel(
    private val attendance: AttendanceRepository,
    private val auth: AuthRepository,
    /**
     * Source of live refresh signals. Optional: with no updates source there
     * is nothing to observe and the screen only refreshes on its own actions.
     */
    private val live: LiveUpdates? = null,
) : ViewModel() {

    private val _state = MutableStateFlow(ShiftUiState())
    val state: StateFlow<ShiftUiState> = _state.asStateFlow()

    init {
        // load runs first so the loading flag is set before any live signal can trigger a quiet
        // refresh.
        load()
        observeLive()
    }

    /**
     * Re-reads the card quietly whenever the shift screen is signalled as
     * changed. Quiet refreshes are skipped while a start/end is in flight.
     */
    private fun observeLive() {
        // With no live source nothing is launched, and the screen refreshes only on load, start
        // and end.
        val live = this.live ?: return
        viewModelScope.launch {
            live.watch(Screen.SHIFT).collect { refresh(loading = false, quiet = true) }
        }
    }

    fun load() = refresh(loading = true)

    /**
     * Fetches the attendance card.
     *
     * `loading` is what the loading flag is set to before the fetch; it is
     * cleared once the card arrives.
     *
     * `quiet` marks a background refresh: it leaves the current state alone
     * until the card arrives, is skipped while a start/end is submitting, and
     * reports only credential failures.
     */
    internal fun refresh(loading: Boolean, quiet: Boolean = false) {
        // A background refresh must not repaint over an action in flight.
        if (quiet && _state.value.submitting) return
        // Only a visible refresh clears the old error before fetching; settle passes loading =
        // false so the card re-reads without showing the spinner.
        if (!quiet) _state.update { it.copy(loading = loading, error = null, offline = false) }
        viewModelScope.launch {
            attendance.attendance().fold(
                onSuccess = { a ->
                    // The card carries no explicit end time, so derive it.
                    val endedNow = lastKnownShiftEnd(a)
                    _state.update { s ->
                        s.copy(
                            loading = false,
                            active = a.shiftActive,
                            startedAt = a.shiftStart,
                            // Keep the newer end time so the clock never moves back.
                            endedAt = newerOf(s.endedAt, endedNow),
                        )
                    }
                },
                onFailure = { if (quiet) quietFail(it) else fail(it, "تعذّر تحميل حالة الوردية") },
            )
        }
    }

    /**
     * Failure handling for a background refresh: a rejected credential still
     * routes to re-auth, everything else stays silent.
     */
    private fun quietFail(error: Throwable) {
        // The auth branch of fail never reads the fallback, so no message is passed.
        if (error is ApiException && error.isAuthFailure) fail(error, "")
    }

    /**
     * offline is cleared with the error because fail sets the two together.
     */
    fun dismissError() = _state.update { it.copy(error = null, offline = false) }

    fun dismissNotice() = _state.update { it.copy(notice = null) }

    /** Starts the shift. Location is optional. */
    fun startShift(lat: Double? = null, lng: Double? = null, accuracy: Float? = null) {
        // Any action in flight blocks both actions, so an end tap during a pending start is
        // dropped.
        if (!beginSubmit()) return
        viewModelScope.launch {
            // Until this settles, submitting stays true and live signals cause no refresh.
            attendance.startShift(lat, lng, accuracy).fold(
                onSuccess = {
                    // Show the start time right away instead of waiting for the
                    // re-read; fall back to the known start if none came back.
                    _state.update { s -> s.copy(submitting = false, active = true, startedAt = it.shiftStart ?: s.startedAt, notice = "تم تسجيل بداية الوردية") }
                    settle()
                },
                onFailure = { fail(it, "تعذّر تنفيذ الطلب") },
            )
        }
    }

    /** Ends the shift. Location is optional. */
    fun endShift(lat: Double? = null, lng: Double? = null, accuracy: Float? = null) {
        if (!beginSubmit()) return
        viewModelScope.launch {
            attendance.endShift(lat, lng, accuracy).fold(
                onSuccess = { e ->
                    // endedAt is the local time the end was confirmed.
                    _state.update { it.copy(submitting = false, active = false, startedAt = null, endedAt = System.currentTimeMillis(), notice = "تم تسجيل نهاية الوردية") }
                    settle()
                },
                onFailure = { fail(it, "تعذّر تنفيذ الطلب") },
            )
        }
    }

    /**
     * Marks an action as submitting so a second tap is ignored. Returns false
     * if one is already in flight.
     */
    private fun beginSubmit(): Boolean {
        // The flag is cleared only by the success update of startShift or endShift or by fail, so
        // any new path out of a submit must reset it, or every later action and quiet refresh is
        // skipped.
        if (_state.value.submitting) return false
        _state.update { it.copy(submitting = true, error = null, offline = false, notice = null) }
        return true
    }

    /**
     * A rejected credential forgets the session and routes to re-auth;
     * everything else is shown inline.
     */
    private fun fail(error: Throwable, fallback: String) {
        // Auth failure sets sessionExpired instead of an inline error; loading and submitting are
        // still cleared so the screen is not left spinning.
        if (error is ApiException && error.isAuthFailure) {
            auth.forgetSession()
            _state.update { it.copy(loading = false, submitting = false, sessionExpired = true) }
        } else if (error is OfflineException) {
            _state.update { it.copy(loading = false, submitting = false, error = error.message, offline = true) }
        } else {
            _state.update { it.copy(loading = false, submitting = false, error = error.message ?: fallback) }
        }
    }

    /** Re-reads the card after a successful start or end. */
    private fun settle() = refresh(loading = false)
}

/** The first non-null shift end in [data]'s history, walking the days newest first. */
internal fun lastKnownShiftEnd(data: AttendanceData): Long? =
    data.history?.entries
        ?.sortedByDescending { it.key }
        // Days with no end are skipped, so an open latest day yields an earlier day's end.
        ?.firstNotNullOfOrNull { it.value.end }

/** The larger of the two; a null side yields the other. */
internal fun newerOf(a: Long?, b: Long?): Long? =
    if (a != null && b != null) maxOf(a, b) else a ?: b
