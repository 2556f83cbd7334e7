/*
 * Turns punch outcomes and the day endpoint into check-in screen state, using pure functions of
 * the previous state. Before a punch, a caller locks the form with onSubmit. The punch outcome
 * then goes through classify to get a PunchStep, and that step goes to onResult. onToday is
 * applied separately whenever day data arrives. Each function returns a copy of the CheckInUiState
 * it received, so the caller holds the one current state and must pass each result back as the
 * next prev.
 */
package com.sysafen.driver.ui.screens.hotel

import com.sysafen.driver.config.AttendanceState
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.remote.PortalTodayDto
import com.sysafen.driver.data.repository.PortalAttendanceRepository
import com.sysafen.driver.data.repository.PunchOutcome

/**
 * Pure CHECK-IN/OUT machine: turns punch outcomes into screen state.
 * No Android, no coroutines: [classify] interprets an outcome into a
 * [PunchStep], [onResult]/[onSubmit] apply it, [onToday] folds the day endpoint
 * in.
 */
object CheckInMachine {

    /** Classify a punch outcome into the one refusal path (see [PunchStep]). */
    fun classify(outcome: PunchOutcome): PunchStep = when (outcome) {
        is PunchOutcome.Queued -> PunchStep.Queued(outcome.idempotencyKey)
        is PunchOutcome.Refused -> {
            // A refused outcome carries only an error and no server reasons, so the non-auth
            // branch gives an empty reason list and shows the error's message instead.
            val error = outcome.error
            // Auth failure / forbidden is not a geofence refusal, so surface it
            // as a failure instead of "refusing".
            if (error is ApiException && (error.isAuthFailure || error.isForbidden)) {
                PunchStep.Failed(error)
            } else {
                PunchStep.Refused(reasons = emptyList(), message = error.message)
            }
        }
        is PunchOutcome.Confirmed -> {
            val result = outcome.result
            // Null reasons become an empty list and blank strings are dropped. For example, ["",
            // "outside zone"] keeps one reason, and a list of only blanks counts as no reasons in
            // the null-decision check below.
            val reasons = (result.reasons ?: emptyList()).filter { it.isNotBlank() }
            when {
                // A decisive refusal.
                result.allowed == false -> PunchStep.Refused(reasons, message = null)
                // No decision but reasons given: still a refusal.
                result.allowed == null && reasons.isNotEmpty() ->
                    PunchStep.Refused(reasons, message = null)
                // Explicitly allowed, or no decision and no reasons.
                else -> PunchStep.Accepted(result)
            }
        }
    }

    /** Apply a classified punch step to the form. */
    fun onResult(prev: CheckInUiState, step: PunchStep): CheckInUiState = when (step) {
        is PunchStep.Accepted -> prev.copy(
            phase = PunchPhase.CONFIRMED,
            refusalReasons = emptyList(),
            refusalMessage = null,
            error = null,
            note = "",
            offline = false,
            queuedIn = if (prev.direction == PortalAttendanceRepository.Direction.IN) false else prev.queuedIn,
            queuedOut = if (prev.direction == PortalAttendanceRepository.Direction.OUT) false else prev.queuedOut,
        )
        is PunchStep.Queued -> prev.copy(
            phase = PunchPhase.QUEUED,
            refusalReasons = emptyList(),
            refusalMessage = null,
            error = null,
            note = "",
            offline = true,
            queuedIn = if (prev.direction == PortalAttendanceRepository.Direction.IN) true else prev.queuedIn,
            queuedOut = if (prev.direction == PortalAttendanceRepository.Direction.OUT) true else prev.queuedOut,
        )
        is PunchStep.Refused -> prev.copy(
            phase = PunchPhase.REFUSED,
            refusalReasons = step.reasons,
            refusalMessage = step.message,
            error = null,
            offline = false,
        )
        is PunchStep.Failed -> {
            val error = step.error
            // Order matters here: auth failure is tested before forbidden, so an ApiException with
            // both flags only sets sessionExpired and leaves error untouched. Every branch returns
            // to IDLE, which unlocks the form after a SUBMITTING phase.
            when {
                error is ApiException && error.isAuthFailure -> prev.copy(
                    phase = PunchPhase.IDLE,
                    sessionExpired = true,
                )
                error is ApiException && error.isForbidden -> prev.copy(
                    phase = PunchPhase.IDLE,
                    error = error.message,
                    forbidden = true,
                )
                // An OfflineException leaves the form idle with offline set, unlike the Queued
                // step, which also sets offline but records the punch as pending for the submitted
                // direction.
                error is OfflineException -> prev.copy(
                    phase = PunchPhase.IDLE,
                    error = error.message,
                    offline = true,
                )
                else -> prev.copy(
                    phase = PunchPhase.IDLE,
                    error = error.message,
                )
            }
        }
    }

    /** Lock the form once a punch is in flight; null while one already runs. */
    fun onSubmit(
        prev: CheckInUiState,
        direction: PortalAttendanceRepository.Direction,
    ): CheckInUiState? {
        // Returning null rather than prev lets the caller recognise a repeated submit and skip
        // starting a second punch. Any other phase, including REFUSED or QUEUED, may submit again.
        if (prev.phase == PunchPhase.SUBMITTING) return null
        // Stale refusal, notice and failure flags are cleared so a new attempt starts clean. The
        // direction is stored here because onResult reads prev.direction to decide whether
        // queuedIn or queuedOut changes.
        return prev.copy(
            phase = PunchPhase.SUBMITTING,
            direction = direction,
            refusalReasons = emptyList(),
            refusalMessage = null,
            noticeRes = null,
            error = null,
            offline = false,
            forbidden = false,
        )
    }

    /** Fold the day endpoint into the switches, the summary and the date. */
    fun onToday(prev: CheckInUiState, dto: PortalTodayDto): CheckInUiState {
        val attendance = dto.attendance
        val state = AttendanceState.fromWire(attendance?.state)
        val checkIn = attendance?.checkIn
        // Server flags win when present. When they are absent, they are derived from the record:
        // with no attendance or no check-in, only check-in is allowed, and check-out needs a
        // check-in without a check-out. Example: checkIn set, checkOut null and both flags missing
        // gives canCheckIn false and canCheckOut true.
        val canCheckIn = dto.canCheckIn ?: (attendance?.checkIn == null)
        val canCheckOut = dto.canCheckOut
            ?: (attendance?.checkIn != null && attendance.checkOut == null)
        // A blank or missing date keeps the previous one, and distance, geofence mode and
        // workplace fields also fall back to prev. The late, worked and overtime counters instead
        // reset to 0 when attendance lacks them, so a day with no attendance shows zero totals.
        return prev.copy(
            loading = false,
            date = dto.date?.ifBlank { prev.date } ?: prev.date,
            serverState = state,
            canCheckIn = canCheckIn,
            canCheckOut = canCheckOut,
            scheduledStart = dto.schedule?.start ?: attendance?.scheduled?.start,
            scheduledEnd = dto.schedule?.end ?: attendance?.scheduled?.end,
            checkInAt = checkIn?.at,
            checkOutAt = attendance?.checkOut?.at,
            lateMinutes = attendance?.lateMinutes ?: 0,
            workedMinutes = attendance?.workedMinutes ?: 0,
            overtimeMinutes = attendance?.overtimeMinutes ?: 0,
            distanceM = checkIn?.distanceM ?: prev.distanceM,
            geofenceMode = dto.rules?.geofenceMode ?: prev.geofenceMode,
            workplaceName = dto.hotel?.name ?: prev.workplaceName,
            workplaceGeofence = dto.hotel?.geofence ?: prev.workplaceGeofence,
            error = null,
            offline = false,
            forbidden = false,
        )
    }
}
