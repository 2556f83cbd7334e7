package com.sysafen.driver.ui.screens.attendance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.AttendanceData
import com.sysafen.driver.data.remote.AttendanceMonthDto
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AttendanceRepository
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.LiveUpdates
import com.sysafen.driver.data.repository.Screen
import com.sysafen.driver.ui.nav.SelfServiceGateway
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** أقصى طول لملاحظة الاعتراض. */
const val OBJECTION_NOTE_MAX = 500

/**
 * A null history gives an empty list. Keys are trimmed so stray spaces don't break the text sort.
 */
internal fun historyRows(data: AttendanceData): List<AttendanceDayRow> =
    data.history.orEmpty()
        .map { (date, d) ->
            AttendanceDayRow(
                date = date.trim(),
                status = d.status,
                hours = d.hours,
                orders = d.orders,
                start = d.start,
                end = d.end,
            )
        }
        .sortedByDescending { it.date } // ISO YYYY-MM-DD يُرتَّب نصياً

/**
 * شهر بسجلّات يومية كاملة. تاريخٌ في الغيابات = "غياب"، ويومٌ بلا
 * سجلّ ولا غياب = لا يوجد سجلّ. الأيام بعد اليوم لا تُعرَض.
 */
fun monthRowsOf(
    month: String,
    dto: AttendanceMonthDto,
    today: String = RiyadhMonth.today(),
): List<AttendanceDayRow> {
    // Blank entries are removed so they can never match a generated date.
    val absent = dto.absences.orEmpty().filter { it.isNotBlank() }.toSet()
    val present = dto.days.orEmpty()
    // One row per calendar day up to today. For example, a 30-day month viewed on its 12th gives
    // 12 rows, newest first.
    return (1..RiyadhMonth.daysIn(month))
        .map { "%s-%02d".format(Locale.US, month, it) }
        .filter { it <= today } // ISO يُقارَن نصياً
        .map { date ->
            val d = present[date]
            // A day with a record can still be flagged absent. unrecorded is the only case that
            // needs both to be missing.
            AttendanceDayRow(
                date = date,
                status = d?.status,
                hours = d?.hours,
                orders = d?.orders,
                start = d?.start,
                end = d?.end,
                absent = date in absent,
                // يومٌ مر بلا سجلّ ولا غياب: يُعرَض محايداً، لا غياباً
                unrecorded = d == null && date !in absent,
            )
        }
        .sortedByDescending { it.date }
}

/**
 * Attendance screen state. Two independent loads:
 *
 *  - [fetch] — the attendance history from [AttendanceRepository].
 *  - [loadMonth] — the portal daily log and summary for [state].`month`,
 *    through the [SelfServiceGateway].
 */
class AttendanceViewModel internal constructor(
    private val attendance: AttendanceRepository,
    private val auth: AuthRepository,
    private val live: LiveUpdates? = null,
    /** Test-only work scope. Null → [viewModelScope]. */
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    /** Portal gateway; null until [bindSelfService]. */
    private var gateway: SelfServiceGateway? = null

    /** True after the first successful fetch — later fetches show no spinner. */
    private var loadedOnce = false

    /**
     * Declared above init because load() in init already updates it, and property initializers run
     * in declaration order.
     */
    private val _state = MutableStateFlow(AttendanceUiState())
    val state: StateFlow<AttendanceUiState> = _state.asStateFlow()

    init {
        // The gateway is still null here, so only the history loads. The month loads later, from
        // bindSelfService.
        load()
        observeLive()
    }

    private fun observeLive() {
        val src = live ?: return
        work.launch {
            src.watch(Screen.ATTENDANCE).collect {
                // Quiet refetch of both loads on every live update.
                fetch(silent = true)
                loadMonth(silent = true)
            }
        }
    }

    /**
     * A getter rather than a stored property, so it can be used from init even though it is
     * declared below it. It resolves to testScope when one is given.
     */
    private val work: CoroutineScope get() = testScope ?: viewModelScope

    /**
     * Loads the history first, then the portal month. The two are independent.
     */
    fun load() {
        fetch(false)
        loadMonth()
    }

    /** Attaches the portal gateway once, enables objections and loads the month. */
    fun bindSelfService(next: SelfServiceGateway) {
        // Later calls are ignored, and the first gateway stays for the life of the ViewModel.
        if (gateway != null) return
        gateway = next
        _state.update { it.copy(monthSupported = true) }
        loadMonth()
    }

    /**
     * Loads the portal month. On failure the old data and the `objected`
     * dates stay.
     */
    fun loadMonth(silent: Boolean = false) {
        val gw = gateway ?: return
        // The month is captured before launching, so a response can be matched against the month
        // it was requested for.
        val target = _state.value.month
        if (!silent) _state.update { it.copy(monthLoading = true, monthError = null) }
        work.launch {
            gw.attendanceMonth(target)
                .onSuccess { data ->
                    // Drop a late response for a month the user already left.
                    _state.update {
                        // A stale response is dropped whole, including monthLoading, because
                        // the newer loadMonth owns the spinner.
                        if (it.month != target) it else it.copy(monthLoading = false, monthError = null, monthData = data)
                    }
                }
                .onFailure { e ->
                    when {
                        // Session expired: forget it and ask to sign in.
                        e is ApiException && e.isAuthFailure -> {
                            auth.forgetSession()
                            _state.update { it.copy(monthLoading = false, sessionExpired = true) }
                        }
                        // A failure for a month the user already left is dropped.
                        _state.value.month != target -> Unit
                        // A silent failure only stops the spinner.
                        silent -> _state.update { it.copy(monthLoading = false) }
                        else -> _state.update {
                            it.copy(
                                monthLoading = false,
                                monthError = e.message ?: "تعذّر تحميل بيانات الشهر",
                            )
                        }
                    }
                }
        }
    }

    /**
     * Loads the attendance history. [silent] skips the spinner and ignores
     * failures other than an expired session.
     */
    internal fun fetch(silent: Boolean) {
        if (!silent) {
            // Shows the spinner only until the first success. Later fetches refresh quietly but
            // still clear the old error and offline flag.
            _state.update { it.copy(loading = !loadedOnce, error = null, offline = false) }
        }
        work.launch {
            attendance.attendance()
                .onSuccess { summary ->
                    loadedOnce = true
                    _state.update {
                        it.copy(
                            loading = false,
                            error = null,
                            offline = false,
                            records = historyRows(summary),
                        )
                    }
                }
                .onFailure { e ->
                    when {
                        // Session expired: forget it and ask to sign in.
                        e is ApiException && e.isAuthFailure -> {
                            auth.forgetSession()
                            _state.update { it.copy(loading = false, sessionExpired = true) }
                        }
                        // A silent failure changes nothing.
                        silent -> Unit
                        // The order matters here. An expired session is handled even when silent,
                        // and a silent failure never reaches the offline or error branches.
                        e is OfflineException ->
                            _state.update { it.copy(loading = false, offline = true, error = e.message) }
                        else ->
                            _state.update {
                                it.copy(
                                    loading = false,
                                    error = e.message ?: "تعذّر تحميل سجل الحضور",
                                )
                            }
                    }
                }
        }
    }

    /** Opens the objection sheet for [date]. */
    fun openObjection(date: String) {
        _state.update { it.copy(objection = ObjectionDraft(date), objectionError = null) }
    }

    /** The note is capped at 500 characters. */
    fun onObjectionNote(note: String) {
        // With no draft open, objection stays null and the note is dropped. The cap counts UTF-16
        // chars.
        _state.update { it.copy(objection = it.objection?.copy(note = note.take(500)), objectionError = null) }
    }

    fun closeObjection() {
        _state.update { it.copy(objection = null, objectionError = null) }
    }

    /** Clears the "objection sent" toast. */
    fun dismissObjectionSent() {
        // 0L means no toast. A success stores the current time instead.
        _state.update { it.copy(objectionSentAt = 0L) }
    }

    /** Moves the shown month by [delta]; never past the current month. */
    fun shiftMonth(delta: Int) {
        val target = RiyadhMonth.shift(_state.value.month, delta)
        // A delta of zero, or one landing after RiyadhMonth.current(), changes nothing and
        // triggers no reload.
        if (target == _state.value.month || target > RiyadhMonth.current()) return
        // Clears the old month's data so it never shows under the new month before loadMonth
        // answers.
        _state.update { it.copy(month = target, monthError = null, monthData = null) }
        loadMonth()
    }

    /**
     * Sends the objection for the open draft. On success the date is marked
     * objected and the sheet closes; on failure the typed note stays and the
     * error is shown.
     */
    fun submitObjection() {
        val current = _state.value
        val draft = current.objection ?: return
        val gw = gateway ?: return
        // Ignore double taps and drafts that can't be sent yet.
        if (current.objectionSubmitting || !draft.canSend) return
        _state.update { it.copy(objectionSubmitting = true, objectionError = null) }
        work.launch {
            // The draft captured above is sent, so edits made while the request runs are not sent.
            gw.objectToAbsence(draft.date, draft.note.trim())
                .onSuccess {
                    _state.update {
                        it.copy(
                            objectionSubmitting = false,
                            objection = null,
                            objectionSentAt = System.currentTimeMillis(),
                            objected = it.objected + draft.date,
                        )
                    }
                }
                .onFailure { e ->
                    if (e is ApiException && e.isAuthFailure) {
                        auth.forgetSession()
                        _state.update { it.copy(objectionSubmitting = false, sessionExpired = true) }
                    } else {
                        // Show the server message as is.
                        _state.update {
                            it.copy(objectionSubmitting = false, objectionError = e.message ?: "تعذّر إرسال الاعتراض")
                        }
                    }
                }
        }
    }
}
