package com.sysafen.driver.ui.screens.manager

/** Members that share one [TeamDayStatus], for a sectioned, readable list. */
data class TeamGroup(val status: TeamDayStatus, val members: List<TeamMemberDay>)
