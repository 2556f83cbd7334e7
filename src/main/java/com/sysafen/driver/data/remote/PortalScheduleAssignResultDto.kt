package com.sysafen.driver.data.remote

/**
 * All counts are nullable, so a missing field stays null rather than zero.
 */
data class PortalScheduleAssignResultDto(
    @P.b("written") val written: Int? = null,
    @P.b("days") val days: Int? = null,
    @P.b("employees") val employees: Int? = null,
    @P.b("skipped") val skipped: Int? = null
)
