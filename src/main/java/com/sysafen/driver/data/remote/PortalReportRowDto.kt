/*
 * Holds one row of a portal report as read by Gson, carrying day counts, minute totals and an
 * employees count per person. Every numeric field stays null when the JSON omits it, so callers
 * must handle null rather than assume zero.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a partial or empty JSON object still maps to
 * an instance.
 */
data class PortalReportRowDto(
    @SerializedName("employeeId") val employeeId: String? = null,
    @SerializedName("employeeNo") val employeeNo: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("departmentId") val departmentId: String? = null,
    @SerializedName("scheduledDays") val scheduledDays: Int? = null,
    @SerializedName("presentDays") val presentDays: Int? = null,
    @SerializedName("lateDays") val lateDays: Int? = null,
    @SerializedName("absentDays") val absentDays: Int? = null,
    @SerializedName("onLeaveDays") val onLeaveDays: Int? = null,
    @SerializedName("earlyCheckoutDays") val earlyCheckoutDays: Int? = null,
    @SerializedName("correctionDays") val correctionDays: Int? = null,
    @SerializedName("workedMinutes") val workedMinutes: Int? = null,
    @SerializedName("lateMinutes") val lateMinutes: Int? = null,
    @SerializedName("overtimeMinutes") val overtimeMinutes: Int? = null,
    @SerializedName("employees") val employees: Int? = null,
) {
    /** Name if not blank, else employee number if not blank, else employee id or an empty string. */
    val displayName: String
        get() = name?.takeIf { it.isNotBlank() } ?: employeeNo?.takeIf { it.isNotBlank() } ?: employeeId.orEmpty()

    /**
     * These aliases return the raw fields unchanged, with no blank check or fallback, unlike
     * displayName.
     */
    val employeeName: String? get() = name
    val leaveDays: Int? get() = onLeaveDays
}
