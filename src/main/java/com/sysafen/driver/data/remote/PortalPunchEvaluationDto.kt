/*
 * Describes, for Gson, the portal's verdict on a punch: whether it is allowed, its state and
 * reasons, minute totals, whether approval is needed, and nested scheduled-window and geofence
 * results.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a missing key reads as null rather than false, zero or an empty
 * list, and callers must handle that case.
 */
data class PortalPunchEvaluationDto(
    @SerializedName("allowed") val allowed: Boolean? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("reasons") val reasons: List<String>? = null,
    @SerializedName("lateMinutes") val lateMinutes: Int? = null,
    @SerializedName("earlyMinutes") val earlyMinutes: Int? = null,
    @SerializedName("workedMinutes") val workedMinutes: Int? = null,
    @SerializedName("overtimeMinutes") val overtimeMinutes: Int? = null,
    @SerializedName("requiresApproval") val requiresApproval: Boolean? = null,
    @SerializedName("scheduled") val scheduled: PortalScheduledWindowDto? = null,
    @SerializedName("geofence") val geofence: PortalGeofenceVerdictDto? = null,
)
