package com.sysafen.driver.ui.screens.manager

import com.sysafen.driver.data.remote.PortalReportRowDto

/** A normalized roster row (summary or totals). */
data class ReportRow(
    val employeeId: String,
    val name: String?,
    val presentDays: Int,
    val absentDays: Int,
    val lateDays: Int,
    val leaveDays: Int,
    val workedMinutes: Int,
    val overtimeMinutes: Int,
) {
    /** Name, or the employee id when the name is missing or blank. */
    val displayName: String get() = name?.takeIf { it.isNotBlank() } ?: employeeId

    /** "12.5"-style hours: worked/overtime are minutes, rendered to one
     *  truncated decimal. */
    val overtimeHours: String get() = hours(overtimeMinutes)
    val workedHours: String get() = hours(workedMinutes)

    companion object {
        private fun hours(minutes: Int): String {
            // Zero or negative minutes render as "0", never as a negative value.
            if (minutes <= 0) return "0"
            val h = minutes / 60
            // Tenths are truncated, not rounded: 95 minutes gives 1 h and 35*10/60 = 5, so "1.5";
            // 59 minutes gives "0.9".
            val tenths = (minutes % 60) * 10 / 60
            return if (tenths == 0) "$h" else "$h.$tenths"
        }

        // Missing counts default to 0. A missing id becomes empty, and the view model drops such
        // rows.
        fun from(dto: PortalReportRowDto): ReportRow = ReportRow(
            employeeId = dto.employeeId.orEmpty(),
            name = dto.employeeName,
            presentDays = dto.presentDays ?: 0,
            absentDays = dto.absentDays ?: 0,
            lateDays = dto.lateDays ?: 0,
            leaveDays = dto.leaveDays ?: 0,
            workedMinutes = dto.workedMinutes ?: 0,
            overtimeMinutes = dto.overtimeMinutes ?: 0,
        )
    }
}
