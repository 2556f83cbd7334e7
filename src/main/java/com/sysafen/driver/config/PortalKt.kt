@file:JvmName("PortalKt")

package com.sysafen.driver.config

/**
 * Resolve a portal from a session [role]. Only an unknown/null role falls back.
 */
fun portalForRole(role: String?): Portal {
    // Matching ignores case and surrounding whitespace; null and blank roles reach the else
    // branch.
    val r = role?.trim()?.lowercase().orEmpty()
    return when (r) {
        "driver" -> Portal.DRIVER
        "hotel_employee" -> Portal.HOTEL_EMPLOYEE
        "hotel_supervisor" -> Portal.HOTEL_SUPERVISOR
        "hotel_manager" -> Portal.HOTEL_MANAGER
        "hr" -> Portal.HR
        // super_admin / admin / supervisor / finance all map to the admin portal.
        "super_admin", "admin", "supervisor", "finance" -> Portal.ADMIN
        // Unrecognized role: safe fallback.
        else -> Portal.HOTEL_EMPLOYEE
    }
}
