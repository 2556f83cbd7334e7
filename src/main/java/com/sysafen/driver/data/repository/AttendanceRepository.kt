/*
 * Runs each shift and attendance API call on the IO dispatcher and returns a Result holding the
 * unwrapped payload, with failures converted by asAppError. Start and end build their request body
 * from an optional location fix via fixBody.
 */
package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.AttendanceData
import com.sysafen.driver.data.remote.ShiftEnded
import com.sysafen.driver.data.remote.ShiftStarted
import com.sysafen.driver.data.remote.SysaFenApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Start/end shift with an optional GPS fix, plus current attendance. */
class AttendanceRepository(private val api: SysaFenApi) {

  /**
   * recoverCatching rethrows the converted error, so the Result stays a failure but holds the
   * asAppError form instead of the raw exception.
   */
  suspend fun startShift(lat: Double? = null, lng: Double? = null, accuracy: Float? = null): Result<ShiftStarted> =
    withContext(Dispatchers.IO) { runCatching { api.startShift(fixBody(lat, lng, accuracy)).unwrap() }.recoverCatching { throw it.asAppError() } }

  suspend fun endShift(lat: Double? = null, lng: Double? = null, accuracy: Float? = null): Result<ShiftEnded> =
    withContext(Dispatchers.IO) { runCatching { api.endShift(fixBody(lat, lng, accuracy)).unwrap() }.recoverCatching { throw it.asAppError() } }

  suspend fun attendance(): Result<AttendanceData> =
    withContext(Dispatchers.IO) { runCatching { api.attendance().unwrap() }.recoverCatching { throw it.asAppError() } }

  /** `{ lat, lng, accuracy }` — optional GPS fix; null values are left out. */
  private fun fixBody(lat: Double?, lng: Double?, accuracy: Float?): Map<String, Any> = buildMap {
    // Each key is added only when its value is non-null, so startShift() with no arguments sends
    // an empty map, and lat 1.5 alone gives {lat=1.5}.
    lat?.let { put("lat", it) }
    lng?.let { put("lng", it) }
    accuracy?.let { put("accuracy", it) }
  }
}
