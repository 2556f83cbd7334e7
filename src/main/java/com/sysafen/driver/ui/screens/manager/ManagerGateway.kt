package com.sysafen.driver.ui.screens.manager

import com.sysafen.driver.data.remote.PortalAttendanceReportDto
import com.sysafen.driver.data.remote.PortalCorrectionDto
import com.sysafen.driver.data.remote.PortalHrRequestDto
import com.sysafen.driver.data.remote.PortalLeaveDto
import com.sysafen.driver.data.remote.PortalManageTodayDto
import com.sysafen.driver.data.remote.PortalOvertimeDto
import com.sysafen.driver.data.remote.PortalScheduleDayDto

/**
 * The manager data the screens use. Every member suspends and delivers its outcome wrapped in
 * [Result]; the four decide methods share one shape: an item id, an approve flag and a note.
 */
interface ManagerGateway {
    suspend fun todayBoard(hotelId: String?, departmentId: String?): Result<PortalManageTodayDto>

    suspend fun pendingLeave(): Result<List<PortalLeaveDto>>

    suspend fun pendingOvertime(): Result<List<PortalOvertimeDto>>

    suspend fun pendingCorrections(): Result<List<PortalCorrectionDto>>

    /** The HR queue. */
    suspend fun pendingHrRequests(): Result<List<PortalHrRequestDto>>

    suspend fun decideLeave(id: String, approve: Boolean, note: String?): Result<Unit>

    suspend fun decideOvertime(id: String, approve: Boolean, note: String?): Result<Unit>

    suspend fun decideCorrection(id: String, approve: Boolean, note: String?): Result<Unit>

    suspend fun decideHrRequest(id: String, approve: Boolean, note: String?): Result<Unit>

    suspend fun attendanceReport(from: String, to: String, hotelId: String?): Result<PortalAttendanceReportDto>

    suspend fun teamSchedule(date: String): Result<List<PortalScheduleDayDto>>
}
