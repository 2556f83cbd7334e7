/*
 * Runs the attendance check-in screen by keeping one CheckInUiState flow that user intents, the
 * daily record read and the punch flow all update. Creating the view model starts a load. The load
 * marks punches queued in the outbox, reads today's record, and folds it in through
 * CheckInMachine.onToday. It then raises a late or missed-checkout alert from the device clock and
 * re-reads the location for the geofence distance. A punch passes the machine's onSubmit gate,
 * needs a non-blank employee id, takes a location fix and sends the IN or OUT call. An accepted
 * punch triggers a further read, and a queued one re-marks the outbox flags.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.remote.PortalTodayDto
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.PortalAttendanceRepository
import com.sysafen.driver.sync.OutboxQueue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the check-in screen: loads today's attendance record, submits
 * check-in / check-out punches together with a location fix, raises late and
 * missed-checkout alerts, and marks punches still waiting in the on-device
 * [OutboxQueue].
 *
 * All transition semantics live in the pure [CheckInMachine]; this class only
 * wires it to the injected dependencies and runs effects.
 */
class CheckInViewModel(
    private val attendance: PortalAttendanceRepository,
    private val auth: AuthRepository,
    /** The signed-in driver's employee id; null until known. Punches are
     *  refused client-side when it is null or blank. */
    private val employeeId: () -> String?,
    /**
     * Location fix provider used for punches and geofence checks. Returns a
     * fix together with a [LocationHint] explaining its state.
     */
    private val location: suspend () -> PunchFix,
    private val outbox: OutboxQueue? = null,
    private val clock: () -> Long = { System.currentTimeMillis() },
    // Notification callback for late-punch / missed-checkout alerts.
    private val onSendNotification: (title: String, body: String) -> Unit = { _, _ -> },
) : ViewModel() {

    // The only writable copy of the screen state. Every intent and effect below changes it through
    // update or by direct assignment, and the UI reads it through state.
    private val _state = MutableStateFlow(CheckInUiState())

    /** Observable screen state. */
    val state: StateFlow<CheckInUiState> = _state.asStateFlow()

    init {
        // Load once on ViewModel creation.
        load()
    }

    // ── Public intents ───────────────────────────────────────────────────────

    /** Initial load: reads today's record. */
    fun load() = refresh(initial = true)

    fun onNoteChanged(value: String) {
        // Caps the note at 500 characters, so pasting 600 characters keeps only the first 500. The
        // punch later trims it and sends null if nothing remains.
        _state.update { it.copy(note = value.take(500)) }
    }

    // Suspends and returns the repository result unchanged, so it must be called from a coroutine.
    suspend fun fetchLivenessChallenge() = attendance.createLivenessChallenge()

    // Calls the provider again on every call, so the result can change once sign-in completes.
    fun getCurrentEmployeeId(): String? = employeeId()

    // Unless the caller says otherwise, the punch reports the biometric method as "face" and
    // faceVerified as true.
    fun checkIn(
        biometricMethod: String = "face",
        faceVerified: Boolean = true,
        facePhoto: String? = null,
        livenessChallengeId: String? = null,
        livenessNonce: String? = null,
        livenessSignature: String? = null,
    ) = punch(
        PortalAttendanceRepository.Direction.IN,
        biometricMethod,
        faceVerified,
        facePhoto,
        livenessChallengeId,
        livenessNonce,
        livenessSignature,
    )

    fun checkOut(
        biometricMethod: String = "face",
        faceVerified: Boolean = true,
        facePhoto: String? = null,
        livenessChallengeId: String? = null,
        livenessNonce: String? = null,
        livenessSignature: String? = null,
    ) = punch(
        PortalAttendanceRepository.Direction.OUT,
        biometricMethod,
        faceVerified,
        facePhoto,
        livenessChallengeId,
        livenessNonce,
        livenessSignature,
    )

    // Clears only the error flags. The punch phase, refusal details and notice stay as they are.
    fun dismissError() = _state.update {
        it.copy(error = null, offline = false, forbidden = false)
    }

    // Returns the phase to IDLE, because a refusal leaves the machine in a phase that blocks the
    // screen until it is dismissed.
    fun dismissRefusal() = _state.update {
        it.copy(phase = PunchPhase.IDLE, refusalReasons = emptyList(), refusalMessage = null)
    }

    fun dismissNotice() = _state.update { it.copy(noticeRes = null) }

    /** Re-reads the location fix to re-evaluate geofence proximity. */
    fun refreshLiveLocation() {
        viewModelScope.launch {
            // A throwing provider is swallowed here, and the state is left untouched, including
            // the location hint.
            val fix = runCatching { location() }.getOrNull()
            if (fix != null) {
                val fence = _state.value.workplaceGeofence
                val lat = fence?.lat
                val lng = fence?.lng
                val fLat = fix.lat
                val fLng = fix.lng
                if (lat != null && lng != null && fLat != null && fLng != null) {
                    val results = FloatArray(1)
                    // distanceBetween writes the distance in metres into results[0].
                    android.location.Location.distanceBetween(fLat, fLng, lat, lng, results)
                    val dist = results[0].toDouble()
                    val radius = fence.radiusM
                    // Falls back to 150 m when the fence has no radius. With a null radius, 140 m
                    // counts as inside and 160 m as outside.
                    val isInside = if (radius != null) dist <= radius else dist <= 150.0
                    _state.update {
                        it.copy(
                            isInsideGeofence = isInside,
                            liveDistanceM = dist,
                            locationHint = fix.hint,
                        )
                    }
                } else {
                    // Without fence coordinates or fix coordinates, only the hint changes.
                    // isInsideGeofence and liveDistanceM keep their previous values.
                    _state.update { it.copy(locationHint = fix.hint) }
                }
            }
        }
    }

    // ── Effects ──────────────────────────────────────────────────────────────

    private fun refresh(initial: Boolean) {
        // Only the initial load resets the error flags. The loading spinner shows only until the
        // first successful read, because loadedOnce becomes true only on success.
        if (initial) {
            _state.update {
                it.copy(
                    loading = !loadedOnce,
                    error = null,
                    offline = false,
                    forbidden = false,
                )
            }
        }
        // Mark queued punches from the on-device outbox right away, then
        // reconcile with the server read below.
        syncQueueFlags()
        // syncQueueFlags runs twice. It runs once synchronously before the read and again after
        // the read finishes, whether that read succeeded or failed.
        viewModelScope.launch {
            attendance.today()
                .onSuccess { dto ->
                    loadedOnce = true
                    // The machine works on a snapshot of the current state. Its result, with the
                    // alert fields added, then replaces the state.
                    val s = CheckInMachine.onToday(_state.value, dto)
                    // Alerts are judged on the state after the read, so scheduledStart and
                    // scheduledEnd come from today's record.
                    val alerts = evaluateAttendanceAlerts(s, dto)
                    _state.update {
                        s.copy(
                            isLateAlert = alerts.isLate,
                            isMissedCheckoutAlert = alerts.isMissedCheckout,
                            alertMessage = alerts.message,
                        )
                    }

                    // Trigger local notifications if alerts are raised
                    if (alerts.isLate && alerts.message != null) {
                        // At most one notification fires per read, because
                        // evaluateAttendanceAlerts raises at most one flag. The notification
                        // repeats on every successful read for as long as the condition holds.
                        onSendNotification("تنبيه الحضور ⏰", alerts.message!!)
                    } else if (alerts.isMissedCheckout && alerts.message != null) {
                        onSendNotification("تنبيه الانصراف 🏁", alerts.message!!)
                    }

                    // Refresh the live location fix for accurate proximity
                    refreshLiveLocation()
                }
                .onFailure { fail(it) }

            // Runs after both success and failure so the queued markers reflect any punch stored
            // while the read was in flight.
            syncQueueFlags()
        }
    }

    /** Evaluates late punches and missed checkouts based on current time & schedule. */
    private fun evaluateAttendanceAlerts(state: CheckInUiState, dto: PortalTodayDto): AttendanceAlerts {
        // A missing attendance object counts as having neither a check-in nor a check-out.
        val att = dto.attendance
        val hasCheckIn = att?.checkIn != null
        val hasCheckOut = att?.checkOut != null
        val now = java.util.Calendar.getInstance()
        // Minutes since local midnight from the device calendar, not from the injected clock. For
        // example, 09:25 gives 565.
        val currentMinutes = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE)

        // 1. Check for Late Check-in
        if (!hasCheckIn && state.scheduledStart != null) {
            // Expects "HH:mm". An unparsable hour or minute becomes 0, and a value with fewer than
            // two parts skips the check.
            val parts = state.scheduledStart.split(":")
            if (parts.size >= 2) {
                val startHour = parts[0].toIntOrNull() ?: 0
                val startMin = parts[1].toIntOrNull() ?: 0
                val startTotalMinutes = startHour * 60 + startMin
                val gracePeriod = 10 // 10 minutes grace period

                // With a start of "09:00" (540), the alert fires from 09:11 (551 > 550), not at
                // 09:10. A positive lateMinutes from the record raises it at any time and sets the
                // reported minutes.
                if (currentMinutes > startTotalMinutes + gracePeriod || state.lateMinutes > 0) {
                    val minutesLate = if (state.lateMinutes > 0) state.lateMinutes else (currentMinutes - startTotalMinutes)
                    return AttendanceAlerts(
                        isLate = true,
                        isMissedCheckout = false,
                        message = "تأخرت عن تسجيل الحضور بمقدار $minutesLate دقيقة — يرجى تسجيل الدخول وإثبات بصمة الحضور الآن"
                    )
                }
            }
        }

        // 2. Check for Missed Checkout
        if (hasCheckIn && !hasCheckOut && state.scheduledEnd != null) {
            // The comparison uses same-day minutes only. With an end of "17:00" (1020), the alert
            // starts at 17:06, and with an end of "02:00" it fires at any time after 02:05.
            val parts = state.scheduledEnd.split(":")
            if (parts.size >= 2) {
                val endHour = parts[0].toIntOrNull() ?: 0
                val endMin = parts[1].toIntOrNull() ?: 0
                val endTotalMinutes = endHour * 60 + endMin
                val gracePeriod = 5 // 5 minutes after shift ends

                if (currentMinutes > endTotalMinutes + gracePeriod) {
                    return AttendanceAlerts(
                        isLate = false,
                        isMissedCheckout = true,
                        message = "انتهت فترة الدوام (${state.scheduledEnd}) ولم تقم بتسجيل الانصراف بعد — يرجى إنهاء الوردية الآن"
                    )
                }
            }
        }

        // Reached when neither condition holds or when the schedule values cannot be parsed.
        return AttendanceAlerts(isLate = false, isMissedCheckout = false, message = null)
    }

    private fun punch(
        direction: PortalAttendanceRepository.Direction,
        biometricMethod: String = "face",
        faceVerified: Boolean = true,
        facePhoto: String? = null,
        livenessChallengeId: String? = null,
        livenessNonce: String? = null,
        livenessSignature: String? = null,
    ) {
        // A null from onSubmit means the machine rejects this submission, so nothing changes and
        // no coroutine starts.
        val start = CheckInMachine.onSubmit(_state.value, direction) ?: return
        _state.value = start
        viewModelScope.launch {
            // A blank id is treated the same as a missing one.
            val employee = employeeId()?.takeIf { it.isNotBlank() }
            // Without a known employee id the punch is not sent; the
            // no-access state is shown instead.
            if (employee == null) {
                _state.update {
                    it.copy(
                        phase = PunchPhase.IDLE,
                        forbidden = true,
                    )
                }
                return@launch
            }
            // Obtain the driver's location fix; if none can be obtained the
            // punch carries an empty fix whose hint explains why.
            _state.update { it.copy(locationHint = LocationHint.LOCATING) }
            // If the provider throws, a default PunchFix is used, and the punch is still sent with
            // that fix's hint.
            val fix = runCatching { location() }.getOrElse { PunchFix() }
            _state.update { it.copy(locationHint = fix.hint) }
            // Uses the record's date, or the repository's fallback from the injected clock when
            // the date is blank, for example before the first successful read. syncQueueFlags
            // derives its date the same way, so the keys match.
            val date = _state.value.date.ifBlank { PortalAttendanceRepository.fallbackDate(clock()) }
            // A note that is empty or only whitespace is sent as null.
            val notes = _state.value.note.trim().ifEmpty { null }
            val outcome = if (direction == PortalAttendanceRepository.Direction.IN) {
                attendance.checkIn(
                    employeeId = employee,
                    date = date,
                    lat = fix.lat,
                    lng = fix.lng,
                    accuracy = fix.accuracy,
                    note = notes,
                    isMock = fix.mockDetected,
                    biometricMethod = biometricMethod,
                    faceVerified = faceVerified,
                    facePhoto = facePhoto,
                    livenessChallengeId = livenessChallengeId,
                    livenessNonce = livenessNonce,
                    livenessSignature = livenessSignature,
                )
            } else {
                attendance.checkOut(
                    employeeId = employee,
                    date = date,
                    lat = fix.lat,
                    lng = fix.lng,
                    accuracy = fix.accuracy,
                    note = notes,
                    isMock = fix.mockDetected,
                    biometricMethod = biometricMethod,
                    faceVerified = faceVerified,
                    facePhoto = facePhoto,
                    livenessChallengeId = livenessChallengeId,
                    livenessNonce = livenessNonce,
                    livenessSignature = livenessSignature,
                )
            }
            // The outcome is classified and folded into the state before any branch effect runs,
            // so the phase is already settled when the notice or refresh begins.
            val step = CheckInMachine.classify(outcome)
            _state.update { CheckInMachine.onResult(it, step) }
            when (step) {
                is PunchStep.Accepted -> {
                    val confirmation = if (direction == PortalAttendanceRepository.Direction.IN) {
                        R.string.hotel_checkin_confirmed
                    } else {
                        R.string.hotel_checkout_confirmed
                    }
                    // The confirmation is a string resource id shown until dismissNotice clears
                    // it.
                    _state.update { it.copy(noticeRes = confirmation) }
                    // Reconcile: the server read now reflects the accepted punch.
                    refresh(initial = false)
                }
                is PunchStep.Queued -> syncQueueFlags()
                is PunchStep.Failed -> {
                    val error = step.error
                    // On an auth failure during a punch, only the stored session is dropped here.
                    // Any screen flag for it comes from onResult.
                    if (error is ApiException && error.isAuthFailure) auth.forgetSession()
                }
                is PunchStep.Refused -> Unit
            }
        }
    }

    /**
     * Re-bind the per-day "queued" markers from the on-device outbox, so a
     * punch stored for later sending shows as pending. Outbox entry ids equal
     * the idempotency keys, so the check is a direct id lookup.
     */
    private fun syncQueueFlags() {
        // Without an outbox or a known employee, the queued markers are left as they were.
        val queue = outbox ?: return
        val employee = employeeId()?.takeIf { it.isNotBlank() } ?: return
        val date = _state.value.date.ifBlank { PortalAttendanceRepository.fallbackDate(clock()) }
        // If reading the outbox throws, the pending set is treated as empty, which clears both
        // markers.
        val pending = runCatching {
            queue.snapshot()
                .filter {
                    it.entryKind == "portal_check_in" ||
                        it.entryKind == "portal_check_out"
                }
                .map { it.entryId }
                .toSet()
        }.getOrDefault(emptySet())
        // Builds one key per direction for today, so each day has at most one queued IN and one
        // queued OUT marker.
        val inKey = PortalAttendanceRepository.idempotencyKey(employee, date, PortalAttendanceRepository.Direction.IN.suffix)
        val outKey = PortalAttendanceRepository.idempotencyKey(employee, date, PortalAttendanceRepository.Direction.OUT.suffix)
        _state.update {
            it.copy(
                queuedIn = inKey in pending,
                queuedOut = outKey in pending,
            )
        }
    }

    // Maps a failed daily read onto state. Every branch stops loading and returns the phase to
    // IDLE. An auth failure is checked before forbidden, so an exception that is both is shown as
    // an expired session.
    private fun fail(error: Throwable) {
        if (error is ApiException && error.isAuthFailure) {
            // An expired session is wiped from the shared session store,
            // forcing the next UI load back to sign-in.
            auth.forgetSession()
            _state.update {
                it.copy(
                    loading = false,
                    phase = PunchPhase.IDLE,
                    sessionExpired = true,
                )
            }
        } else if (error is ApiException && error.isForbidden) {
            // Sets forbidden together with the message, so dismissError must clear both.
            _state.update {
                it.copy(
                    loading = false,
                    phase = PunchPhase.IDLE,
                    error = error.message,
                    forbidden = true,
                )
            }
        } else if (error is OfflineException) {
            // Sets offline so the screen can tell a connectivity failure apart from other errors.
            // The message is kept as well.
            _state.update {
                it.copy(
                    loading = false,
                    phase = PunchPhase.IDLE,
                    error = error.message,
                    offline = true,
                )
            }
        } else {
            // Any other throwable is shown by its message alone, which may be null.
            _state.update {
                it.copy(
                    loading = false,
                    phase = PunchPhase.IDLE,
                    error = error.message,
                )
            }
        }
    }

    // Set to true only on a successful read and never reset, so later loads refresh without a
    // spinner.
    private var loadedOnce: Boolean = false

    // From evaluateAttendanceAlerts, at most one flag is true, and message is non-null exactly
    // when one is.
    data class AttendanceAlerts(
        val isLate: Boolean = false,
        val isMissedCheckout: Boolean = false,
        val message: String? = null,
    )
}
