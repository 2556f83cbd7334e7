package com.sysafen.driver.ui.screens.manager

import com.sysafen.driver.data.remote.PortalCorrectionDto
import com.sysafen.driver.data.remote.PortalHrRequestDto
import com.sysafen.driver.data.remote.PortalLeaveDto
import com.sysafen.driver.data.remote.PortalOvertimeDto

/**
 * One row in the manager-approvals list — whichever queue it came from.
 */
data class ApprovalItem(
    val id: String,
    val queue: ApprovalQueue,
    /** Id of the employee who filed the item. */
    val employeeId: String,
    val name: String?,
    /** Label of what kind of item this is. */
    val kind: String?,
    /** Date range for leave, minutes for overtime. */
    val period: String?,
    val reason: String?,
    val createdAt: Long?,
    /** Raw status as the backend gave it. */
    val status: String?,
) {
    /**
     * A null or blank name falls back to the employee id, which is "" when the backend sent none.
     */
    val displayName: String get() = name?.takeIf { it.isNotBlank() } ?: employeeId

    companion object {
        fun of(d: PortalLeaveDto) = ApprovalItem(
            id = d.id ?: "", queue = ApprovalQueue.LEAVE,
            employeeId = d.employeeId ?: "", name = d.employeeName,
            kind = d.type,
            period = when {
                // Without a start date there is no period, even when an end date is present.
                d.from.isNullOrBlank() -> null
                // A missing end date or a one-day leave shows a single date, e.g. from = to =
                // "2024-05-03" gives just that date rather than a range.
                d.to.isNullOrBlank() || d.from == d.to -> d.from
                else -> "${d.from} → ${d.to}"
            },
            reason = d.reason,
            createdAt = d.createdAt,
            status = d.status,
        )

        fun of(d: PortalOvertimeDto) = ApprovalItem(
            id = d.id ?: "", queue = ApprovalQueue.OVERTIME,
            employeeId = d.employeeId ?: "", name = d.employeeName,
            kind = d.date,  // overtime shows its date as the kind
            period = d.minutes?.toString(),
            reason = d.reason,
            createdAt = d.createdAt,
            status = d.status,
        )

        /**
         * Corrections carry no name, so the row always shows the employee id.
         */
        fun of(d: PortalCorrectionDto) = ApprovalItem(
            id = d.id ?: "", queue = ApprovalQueue.CORRECTION,
            employeeId = d.employeeId ?: "", name = null,
            kind = d.date,
            period = null,
            reason = d.reason,
            createdAt = d.createdAt,
            status = d.status,
        )

        /**
         * A blank subject falls back to the body, which may itself be null.
         */
        fun of(d: PortalHrRequestDto) = ApprovalItem(
            id = d.id ?: "", queue = ApprovalQueue.REQUEST,
            employeeId = d.employeeId ?: "", name = d.employeeName?.takeIf { it.isNotBlank() },
            kind = d.type,
            period = null,
            reason = d.subject?.takeIf { it.isNotBlank() } ?: d.body,
            createdAt = d.createdAt,
            status = d.status,
        )
    }
}
