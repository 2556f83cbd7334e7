package com.sysafen.driver.ui.screens.manager

import com.sysafen.driver.data.remote.PortalScheduleDayDto

/** One team member's schedule for the viewed day. */
data class TeamMemberDay(
    val employeeId: String,
    val name: String?,
    val status: TeamDayStatus,
    val start: String?,
    val end: String?,
    val note: String?,
) {
    /** What to show as the member's label — name when we have one, else their id. */
    val displayName: String get() = name?.takeIf { it.isNotBlank() } ?: employeeId

    /** "09:00 – 18:00", just the start when there is no end, or null when there is no start. */
    val shiftWindow: String?
        get() {
            // A blank start counts as no start, so no window is shown.
            val s = start?.takeIf { it.isNotBlank() } ?: return null
            // A blank end also counts as missing, giving "09:00" alone rather than "09:00 – ".
            val e = end?.takeIf { it.isNotBlank() } ?: return s
            return "$s – $e"
        }

    companion object {
        /**
         * A missing id becomes an empty string here; TeamUiState.from drops such rows.
         */
        fun from(dto: PortalScheduleDayDto) = TeamMemberDay(
            employeeId = dto.employeeId.orEmpty(),
            name = dto.employeeName,
            status = TeamDayStatus.fromWire(dto.status),
            start = dto.start,
            end = dto.end,
            note = dto.note,
        )
    }
}
