/*
 * Holds one attendance record deserialized by Gson, with every field nullable and defaulting to
 * null, so a missing JSON key leaves null. The computed properties combine the two ways a punch
 * time can arrive: the nested punch object's timestamp wins, and the flat epoch field is the
 * fallback. The presence flags are derived from those resolved times.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class PortalAttendanceDto(
    @SerializedName("employeeId") val employeeId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("hotelId") val hotelId: String? = null,
    @SerializedName("departmentId") val departmentId: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("checkIn") val checkIn: PortalPunchDto? = null,
    @SerializedName("checkOut") val checkOut: PortalPunchDto? = null,
    @SerializedName("checkInTs") val checkInTs: Long? = null,
    @SerializedName("checkOutTs") val checkOutTs: Long? = null,
    @SerializedName("scheduled") val scheduled: PortalScheduledWindowDto? = null,
    @SerializedName("workedMinutes") val workedMinutes: Int? = null,
    @SerializedName("lateMinutes") val lateMinutes: Int? = null,
    @SerializedName("earlyMinutes") val earlyMinutes: Int? = null,
    @SerializedName("overtimeMinutes") val overtimeMinutes: Int? = null,
    @SerializedName("requiresApproval") val requiresApproval: Boolean? = null,
    @SerializedName("reasons") val reasons: List<String>? = null,
    @SerializedName("corrections") val corrections: List<String>? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("createdAt") val createdAt: Long? = null,
    @SerializedName("updatedAt") val updatedAt: Long? = null
) {
    /** Best-available check-in epoch millis (nested first, flat fallback). */
    val checkInAtMs: Long? get() = checkIn?.at ?: checkInTs

    /**
     * Same rule as check-in: checkOut.at when non-null, else checkOutTs, and null only when both
     * are absent.
     */
    val checkOutAtMs: Long? get() = checkOut?.at ?: checkOutTs

    /**
     * Resolved display name — `name` if non-blank, else the raw `employeeId`,
     * or an empty string when neither is present.
     */
    val displayName: String get() = name.takeUnless { it.isNullOrBlank() } ?: employeeId.orEmpty()

    /**
     * Both sources count: with checkIn null but checkInTs = 1000, the resolved time is 1000, so
     * this is true.
     */
    val hasCheckIn: Boolean get() = checkInAtMs != null
    val hasCheckOut: Boolean get() = checkOutAtMs != null
}
