package com.sysafen.driver.ui.screens.manager

/**
 * What a manager can do, derived **from their permission set**.
 *
 * Each flag mirrors one permission key; a manager with nothing granted has every
 * flag off.
 */
data class ManagerAffordances(
    val canSeeTodayBoard: Boolean = false,   // attendance.today
    val canSeeTeamSchedule: Boolean = false, // schedule.view.team
    val canSeeRoster: Boolean = false,       // employees.view
    val canManageRoster: Boolean = false,    // employees.manage
    val canManageSchedule: Boolean = false,  // schedule.manage
    val canApproveLeave: Boolean = false,    // leave.approve
    val canApproveOvertime: Boolean = false, // overtime.approve
    val canDecideCorrections: Boolean = false, // attendance.correction
    val canDecideRequests: Boolean = false,  // requests.manage
    val canViewReports: Boolean = false,     // reports.view
    val canExportReports: Boolean = false,   // reports.export
    val canAnnounce: Boolean = false         // announcements.manage
) {
    /** Every permission key whose flag is set. */
    val granted: Set<String>
        get() = buildSet {
            // These keys must match those tested in of(), so of(a.granted) equals a; a mismatched
            // key would silently drop that permission. The set is rebuilt on every read, including
            // each hasAny call.
            if (canSeeTodayBoard) add("attendance.today")
            if (canSeeTeamSchedule) add("schedule.view.team")
            if (canSeeRoster) add("employees.view")
            if (canManageRoster) add("employees.manage")
            if (canManageSchedule) add("schedule.manage")
            if (canApproveLeave) add("leave.approve")
            if (canApproveOvertime) add("overtime.approve")
            if (canDecideCorrections) add("attendance.correction")
            if (canDecideRequests) add("requests.manage")
            if (canViewReports) add("reports.view")
            if (canExportReports) add("reports.export")
            if (canAnnounce) add("announcements.manage")
        }

    /** At least one permission is granted. */
    val hasAny: Boolean get() = granted.isNotEmpty()

    /** At least one approval queue can be decided. */
    val hasAnyQueue: Boolean
        get() = canApproveLeave || canApproveOvertime || canDecideCorrections || canDecideRequests

    companion object {
        /**
         * Keys must match exactly, case included. Keys not listed here are ignored, and an empty
         * set gives every flag off, so hasAny and hasAnyQueue are false.
         */
        fun of(permissions: Set<String>) = ManagerAffordances(
            canSeeTodayBoard = "attendance.today" in permissions,
            canSeeTeamSchedule = "schedule.view.team" in permissions,
            canSeeRoster = "employees.view" in permissions,
            canManageRoster = "employees.manage" in permissions,
            canManageSchedule = "schedule.manage" in permissions,
            canApproveLeave = "leave.approve" in permissions,
            canApproveOvertime = "overtime.approve" in permissions,
            canDecideCorrections = "attendance.correction" in permissions,
            canDecideRequests = "requests.manage" in permissions,
            canViewReports = "reports.view" in permissions,
            canExportReports = "reports.export" in permissions,
            canAnnounce = "announcements.manage" in permissions
        )
    }
}
