package com.sysafen.driver.ui.screens.location

import com.sysafen.driver.location.LocationFix
import com.sysafen.driver.location.LocationOutcome
import com.sysafen.driver.location.LocationPermissionStatus

/**
 * Holds one immutable snapshot of the location status screen, and its defaults describe the first
 * render: still loading, permission not yet requested, GPS off, no fix and an empty queue.
 */
data class LocationStatusUiState(
  val loading: Boolean = true,
  val permission: LocationPermissionStatus = LocationPermissionStatus.NOT_REQUESTED,
  val gpsEnabled: Boolean = false,
  val lastFix: LocationFix? = null,
  val fixProblem: LocationOutcome? = null,
  val queued: Int = 0,
  val sending: Boolean = false,
  val flushing: Boolean = false,
  val message: String? = null,
  val error: String? = null,
  val offline: Boolean = false,
  val serverState: String? = null,
) {
  /**
   * Recomputed on each read and true while either a send or a flush runs; as a body property it
   * stays out of equals, copy and toString.
   */
  val busy: Boolean get() = sending || flushing
}
