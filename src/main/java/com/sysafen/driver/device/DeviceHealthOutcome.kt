package com.sysafen.driver.device

import com.sysafen.driver.data.remote.CommandDto

/**
 * Result of one successful [DeviceHealthReporter.report] call.
 *
 * [enabled] mirrors the backend's `data.enabled` and defaults to `true`
 * when the response carries no data. [commands] are the commands the
 * backend returned with the beat.
 */
data class DeviceHealthOutcome(
    val enabled: Boolean,
    val commands: List<CommandDto>
)
