package com.sysafen.driver.ui.screens.hotel

import com.sysafen.driver.config.AttendanceState

/** All data the hotel-staff dashboard renders. `cards` holds the navigation cards. */
data class HotelHomeUiState(
    val loading: Boolean = true,
    val name: String = "",
    val hotelName: String = "",
    val position: String = "",
    val serverState: AttendanceState = AttendanceState.UNKNOWN,
    /** Day-level indicator that a punch is still waiting to be synced. */
    val pendingSync: Boolean = false,
    val scheduledStart: String? = null,
    val scheduledEnd: String? = null,
    val checkInAt: Long? = null,
    val workedMinutes: Int = 0,
    val distanceM: Double? = null,
    val isInsideGeofence: Boolean? = null,
    val canCheckIn: Boolean = false,
    val canCheckOut: Boolean = false,
    val unreadNotifications: Int = 0,
    /** Navigation cards shown on the dashboard. */
    val cards: List<HotelCard> = emptyList(),
    val noHotel: Boolean = false,
    val forbidden: Boolean = false,
    val offline: Boolean = false,
    val error: String? = null,
    /** The stored session is no longer valid. */
    val sessionExpired: Boolean = false,
) {
    /** The day's attendance state: PENDING_SYNC while a punch awaits sync, otherwise the server's state. */
    val dayState: AttendanceState get() = if (pendingSync) AttendanceState.PENDING_SYNC else serverState
}
