package com.sysafen.driver.ui.screens.hotel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.config.AttendanceState
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.PortalAttendanceRepository
import com.sysafen.driver.data.repository.PortalRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HotelHomeViewModel(
    private val portal: PortalRepository,
    private val attendance: PortalAttendanceRepository,
    private val auth: AuthRepository,
    private val identity: () -> HotelIdentity,
) : ViewModel() {

    private val _state = MutableStateFlow(HotelHomeUiState())
    val state: StateFlow<HotelHomeUiState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        val who = identity()
        _state.update {
            it.copy(
                loading = true, name = who.displayName, hotelName = who.hotelName,
                position = who.position, error = null,
                // hotelId is known synchronously here, so the missing-hotel state shows from the
                // first paint, not after the network lands.
                noHotel = who.hotelId.isNullOrBlank(),
                forbidden = false,
                offline = false,
                // Show the locally known permission palette until the server's cards arrive.
                cards = if (it.cards.isEmpty()) HotelCard.defaultsFor(who.permissions) else it.cards,
            )
        }

        viewModelScope.launch {
            attendance.today()
                .onSuccess { today ->
                    val row = today.attendance
                    val currentMeters = row?.checkIn?.distanceM
                    val withinGeofence = currentMeters?.let { meters -> meters <= 150.0 }
                    _state.update {
                        it.copy(
                            loading = false,
                            serverState = AttendanceState.fromWire(row?.state),
                            // The day's schedule wins; the attendance row's scheduled window is the fallback.
                            scheduledStart = today.schedule?.start ?: row?.scheduled?.start,
                            scheduledEnd = today.schedule?.end ?: row?.scheduled?.end,
                            checkInAt = row?.checkIn?.at,
                            workedMinutes = row?.workedMinutes ?: 0,
                            distanceM = currentMeters,
                            isInsideGeofence = withinGeofence,
                            // Server action fields win; otherwise fall back to the check-in/check-out stamps.
                            canCheckIn = today.canCheckIn ?: (row?.checkIn == null),
                            canCheckOut = today.canCheckOut ?: (row?.let { it.checkIn != null && it.checkOut == null } == true),
                            offline = false,
                            error = null,
                        )
                    }
                }
                .onFailure { error -> fail(error) }
        }

        viewModelScope.launch {
            // Server-enabled cards replace the local palette whenever any remain after filtering.
            portal.homeCards()
                .mapNotNull { card -> HotelCard.fromRemote(card, who.permissions) }
                .takeIf { it.isNotEmpty() }?.let { cards -> _state.update { it.copy(cards = cards) } }
        }

        viewModelScope.launch {
            val unread = runCatching { portal.notifications() }.getOrDefault(emptyList()).count { it.readAt == null }
            _state.update { it.copy(unreadNotifications = unread) }
        }

    }

    /** Offline-queue hook: the shell only reflects the pending state. */
    fun setPendingSync(pending: Boolean) = _state.update { it.copy(pendingSync = pending) }

    fun dismissError() = _state.update { it.copy(offline = false, error = null) }

    private fun fail(error: Throwable) {
        when {
            // A rejected token forgets the stored session.
            error is ApiException && error.isAuthFailure -> {
                auth.forgetSession()
                _state.update { it.copy(loading = false, sessionExpired = true) }
            }
            // Forbidden: the backend's own message is shown and Home stays mounted.
            error is ApiException && error.isForbidden -> _state.update {
                it.copy(
                    loading = false,
                    forbidden = true,
                    error = error.message,
                )
            }
            error is OfflineException -> _state.update { it.copy(loading = false, offline = true, error = error.message) }
            else -> _state.update { it.copy(loading = false, error = error.message) }
        }
    }
}
