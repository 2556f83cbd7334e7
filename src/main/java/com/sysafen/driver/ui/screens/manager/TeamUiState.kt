package com.sysafen.driver.ui.screens.manager

import com.sysafen.driver.data.remote.PortalScheduleDayDto

data class TeamUiState(
    val loading: Boolean = true,
    val date: String = "",
    val groups: List<TeamGroup> = emptyList(),
    val headcount: Int = 0,
    val scheduledCount: Int = 0,
    val failure: ManagerFailure? = null,
    val sessionExpired: Boolean = false,
) {
    /** Loaded cleanly but nobody is on the rota this day. */
    val empty: Boolean get() = !loading && failure == null && headcount == 0

    companion object {
        /**
         * Builds the screen model from the wire rows: drops null and id-less rows,
         * de-duplicates by employee, then buckets by status for a grouped list.
         */
        fun from(date: String, rows: List<PortalScheduleDayDto?>): TeamUiState {
            // The id filter comes after mapping because orEmpty turns a null id into "".
            // distinctBy keeps the first row seen for each employee.
            val members = rows
                .filterNotNull()
                .map { TeamMemberDay.from(it) }
                .filter { it.employeeId.isNotBlank() }
                .distinctBy { it.employeeId }

            val byStatus = members.groupBy { it.status }
            // Sections always appear in this order. A status outside these four gets no section
            // but still counts toward headcount.
            val groups = listOf(
                TeamDayStatus.SCHEDULED,
                TeamDayStatus.LEAVE,
                TeamDayStatus.OFF,
                TeamDayStatus.UNSET,
            ).mapNotNull { status ->
                byStatus[status]?.takeIf { it.isNotEmpty() }?.let { TeamGroup(status, it) }
            }

            // failure and sessionExpired take their defaults, so a successful load clears any
            // earlier error.
            return TeamUiState(
                loading = false,
                date = date,
                groups = groups,
                headcount = members.size,
                scheduledCount = byStatus[TeamDayStatus.SCHEDULED]?.size ?: 0,
            )
        }
    }
}
