/*
 * Holds attendance rules decoded by Gson: grace periods, geofence mode and accuracy limit,
 * check-in, auto check-out and overtime thresholds in minutes, schedule and mock-location flags,
 * and the work-day cutoff hour.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable with null defaults, so a rule absent from the JSON stays null rather
 * than taking a numeric or false default.
 */
data class PortalAttendanceRulesDto(
    @SerializedName("graceInMinutes") val graceInMinutes: Int? = null,
    @SerializedName("graceOutMinutes") val graceOutMinutes: Int? = null,
    @SerializedName("geofenceMode") val geofenceMode: String? = null,
    @SerializedName("maxAccuracyM") val maxAccuracyM: Int? = null,
    @SerializedName("allowCheckInBeforeMinutes") val allowCheckInBeforeMinutes: Int? = null,
    @SerializedName("autoCheckOutAfterMinutes") val autoCheckOutAfterMinutes: Int? = null,
    @SerializedName("overtimeAfterMinutes") val overtimeAfterMinutes: Int? = null,
    // Minimum qualifying OT
    @SerializedName("minOvertimeMinutes") val minOvertimeMinutes: Int? = null,
    @SerializedName("requireSchedule") val requireSchedule: Boolean? = null,
    @SerializedName("allowMockLocation") val allowMockLocation: Boolean? = null,
    // Work-day cutoff hour
    @SerializedName("workDayCutoffHour") val workDayCutoffHour: Int? = null
)
