package com.sysafen.driver.data.remote

/**
 * Every field is nullable and defaults to null, so an absent count stays null rather than zero.
 * Callers must supply their own fallback.
 */
data class PortalReportRowDto(
    @P.b("employeeId") val employeeId: String? = null,
    @P.b("employeeNo") val employeeNo: String? = null,
    @P.b("name") val name: String? = null,
    @P.b("departmentId") val departmentId: String? = null,
    @P.b("scheduledDays") val scheduledDays: Int? = null,
    @P.b("presentDays") val presentDays: Int? = null,
    @P.b("lateDays") val lateDays: Int? = null,
    @P.b("absentDays") val absentDays: Int? = null,
    @P.b("onLeaveDays") val onLeaveDays: Int? = null,
    @P.b("earlyCheckoutDays") val earlyCheckoutDays: Int? = null,
    @P.b("correctionDays") val correctionDays: Int? = null,
    @P.b("workedMinutes") val workedMinutes: Int? = null,
    @P.b("lateMinutes") val lateMinutes: Int? = null,
    @P.b("overtimeMinutes") val overtimeMinutes: Int? = null,
    @P.b("employees") val employees: Int? = null,
) {
    /** Name if not blank, else employee number if not blank, else employee id or an empty string. */
    val displayName: String
        get() = name?.takeIf { it.isNotBlank() } ?: employeeNo?.takeIf { it.isNotBlank() } ?: employeeId.orEmpty()

    /**
     * This is the raw name. Unlike displayName, a blank or null name is returned unchanged.
     */
    val employeeName: String? get() = name
    val leaveDays: Int? get() = onLeaveDays
}
