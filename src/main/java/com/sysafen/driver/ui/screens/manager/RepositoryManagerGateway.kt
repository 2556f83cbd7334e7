/*
 * Adapts the schedule, leave and optional attendance repositories to the ManagerGateway interface,
 * and most calls pass straight through. Decision calls drop the repository's success payload, so
 * callers only learn success or failure through Result<Unit>. Attendance reporting returns a
 * ManagerEndpointMissing failure when no attendance repository was supplied. The today board turns
 * null hotel or department ids into empty strings and a null body into a default DTO.
 */
package com.sysafen.driver.ui.screens.manager

import com.sysafen.driver.data.remote.PortalAttendanceReportDto
import com.sysafen.driver.data.remote.PortalCorrectionDto
import com.sysafen.driver.data.remote.PortalHrRequestDto
import com.sysafen.driver.data.remote.PortalLeaveDto
import com.sysafen.driver.data.remote.PortalManageTodayDto
import com.sysafen.driver.data.remote.PortalOvertimeDto
import com.sysafen.driver.data.remote.PortalScheduleDayDto
import com.sysafen.driver.data.repository.LeaveRepository
import com.sysafen.driver.data.repository.PortalAttendanceRepository
import com.sysafen.driver.data.repository.ScheduleRepository

class RepositoryManagerGateway(
    private val schedule: ScheduleRepository,
    private val leave: LeaveRepository,
    private val attendance: PortalAttendanceRepository? = null,
) : ManagerGateway {

    override suspend fun teamSchedule(date: String): Result<List<PortalScheduleDayDto>> =
        schedule.teamSchedule(date)

    override suspend fun attendanceReport(
        start: String,
        end: String,
        number: String?,
    ): Result<PortalAttendanceReportDto> {
        val repo = attendance
        // Without a repository, the failure names the endpoint path that has no backing call here.
        if (repo != null) return repo.report(start, end, number)
        return Result.failure(
            ManagerEndpointMissing("GET /portal/manage/reports/attendance"),
        )
    }

    override suspend fun todayBoard(hotelId: String?, departmentId: String?): Result<PortalManageTodayDto> =
        schedule.todayBoard(hotelId.orEmpty(), departmentId.orEmpty()).map { it ?: PortalManageTodayDto() }

    override suspend fun pendingLeave(): Result<List<PortalLeaveDto>> = leave.pendingLeave()

    override suspend fun pendingCorrections(): Result<List<PortalCorrectionDto>> = leave.pendingCorrections()

    override suspend fun pendingOvertime(): Result<List<PortalOvertimeDto>> = leave.pendingOvertime()

    override suspend fun pendingHrRequests(): Result<List<PortalHrRequestDto>> = leave.pendingHrRequests()

    /**
     * map { } discards whatever the repository returned on success, while a failure keeps its
     * original exception.
     */
    override suspend fun decideLeave(taskId: String, approve: Boolean, comment: String?): Result<Unit> =
        leave.decideLeave(taskId, approve, comment).map { }

    override suspend fun decideCorrection(taskId: String, approve: Boolean, comment: String?): Result<Unit> =
        leave.decideCorrection(taskId, approve, comment).map { }

    override suspend fun decideHrRequest(taskId: String, approve: Boolean, comment: String?): Result<Unit> =
        leave.decideHrRequest(taskId, approve, comment).map { }

    override suspend fun decideOvertime(taskId: String, approve: Boolean, comment: String?): Result<Unit> =
        leave.decideOvertime(taskId, approve, comment).map { }
}
