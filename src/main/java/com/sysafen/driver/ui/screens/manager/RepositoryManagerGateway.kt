package com.sysafen.driver.ui.screens.manager

import com.sysafen.driver.data.repository.LeaveRepository
import com.sysafen.driver.data.repository.PortalAttendanceRepository
import com.sysafen.driver.data.repository.ScheduleRepository

/**
 * Adapts the schedule, leave and attendance repositories to ManagerGateway. Attendance is
 * optional; without it, attendanceReport fails instead of calling anything.
 */
class RepositoryManagerGateway(
    private val schedule: ScheduleRepository,
    private val leave: LeaveRepository,
    private val attendance: PortalAttendanceRepository? = null,
) : ManagerGateway {

    override suspend fun teamSchedule(date: String): Result<Any> =
        schedule.teamSchedule(date)

    override suspend fun attendanceReport(
        start: String,
        end: String,
        number: String,
    ): Result<Any> {
        val repo = attendance
        if (repo != null) return repo.report(start, end, number)
        // Returned as a failed Result rather than thrown, so callers handle it like any repository
        // error; the message names the unavailable route.
        return Result.failure(
            ManagerEndpointMissing("GET /portal/manage/reports/attendance"),
        )
    }

    override suspend fun todayBoard(teamId: String, date: String): Result<Any> =
        schedule.todayBoard(teamId = teamId, date = date)

    override suspend fun pendingLeave(): Result<Any> = leave.pendingLeave()

    override suspend fun pendingCorrections(): Result<Any> = leave.pendingCorrections()

    override suspend fun pendingOvertime(): Result<Any> = leave.pendingOvertime()

    override suspend fun pendingHrRequests(): Result<Any> = leave.pendingHrRequests()

    /**
     * map { } drops the repository's payload while passing a failure through unchanged; the other
     * decide methods do the same.
     */
    override suspend fun decideLeave(taskId: String, approve: Boolean, comment: String?): Result<Unit> =
        leave.decideLeave(taskId = taskId, approve = approve, comment = comment).map { }

    override suspend fun decideCorrection(taskId: String, approve: Boolean, comment: String?): Result<Unit> =
        leave.decideCorrection(taskId = taskId, approve = approve, comment = comment).map { }

    override suspend fun decideHrRequest(taskId: String, approve: Boolean, comment: String?): Result<Unit> =
        leave.decideHrRequest(taskId = taskId, approve = approve, comment = comment).map { }

    override suspend fun decideOvertime(taskId: String, approve: Boolean, comment: String?): Result<Unit> =
        leave.decideOvertime(taskId = taskId, approve = approve, comment = comment).map { }
}
