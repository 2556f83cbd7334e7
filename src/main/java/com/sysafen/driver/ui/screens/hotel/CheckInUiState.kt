package com.sysafen.driver.ui.screens.hotel

import com.sysafen.driver.config.AttendanceState
import com.sysafen.driver.data.remote.PortalGeofenceDto
import com.sysafen.driver.data.repository.PortalAttendanceRepository

/**
 * Screen model for the check-in screen: the server attendance record for
 * today, the worker's live geofence position, and phase chrome (submitting,
 * offline-queued, locating, refusals and alerts).
 */
data class CheckInUiState(
    val loading: Boolean = true,
    val phase: PunchPhase = PunchPhase.IDLE,

    /** Which punch the submitting (or queued) write belongs to; null when none. */
    val direction: PortalAttendanceRepository.Direction? = null,

    val date: String = "",
    val serverState: AttendanceState = AttendanceState.UNKNOWN,
    val canCheckIn: Boolean = false,
    val canCheckOut: Boolean = false,
    val scheduledStart: String? = null,
    val scheduledEnd: String? = null,
    val checkInAt: Long? = null,
    val checkOutAt: Long? = null,
    val lateMinutes: Int = 0,
    val workedMinutes: Int = 0,
    val overtimeMinutes: Int = 0,

    val distanceM: Double? = null,
    val geofenceMode: String? = null,
    val workplaceName: String? = null,
    val workplaceGeofence: PortalGeofenceDto? = null,
    val liveDistanceM: Double? = null,
    val isInsideGeofence: Boolean? = null,

    val queuedIn: Boolean = false,
    val queuedOut: Boolean = false,
    val refusalReasons: List<String> = emptyList(),
    val refusalMessage: String? = null,
    val noticeRes: Int? = null,
    val error: String? = null,
    val offline: Boolean = false,
    val forbidden: Boolean = false,
    val sessionExpired: Boolean = false,
    val noHotel: Boolean = false,

    val locationHint: LocationHint = LocationHint.NONE,
    val note: String = "",

    val isLateAlert: Boolean = false,
    val isMissedCheckoutAlert: Boolean = false,
    val alertMessage: String? = null,
) {
    /**
     * True when a punch in either direction is queued. While it holds, displayState shows
     * PENDING_SYNC and hides serverState entirely, so the screen only returns to the server state
     * once both queuedIn and queuedOut are cleared.
     */
    val pendingSync: Boolean
        get() = queuedIn || queuedOut

    /** True while a location fix is being obtained. */
    val locating: Boolean
        get() = locationHint == LocationHint.LOCATING

    /** True while an attendance write is in flight. */
    val submitting: Boolean
        get() = phase == PunchPhase.SUBMITTING

    /**
     * The state to render. A queued punch is shown as PENDING_SYNC
     * regardless of its direction; otherwise the server state.
     */
    val displayState: AttendanceState
        get() = if (pendingSync) AttendanceState.PENDING_SYNC else serverState
}
