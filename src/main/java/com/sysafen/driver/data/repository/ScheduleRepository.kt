/*
 * Wraps the portal schedule endpoints of SysaFenApi so that each call becomes a Result. Every
 * method that calls the API directly switches to Dispatchers.IO, passes the response through
 * unwrap, and catches any Throwable, which it converts with asAppError before returning it as a
 * failure. managedSchedules builds on managedScheduleDays, and mySchedule reshapes a date-keyed
 * map, so callers receive flat lists of PortalScheduleDayDto.
 */
package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.PortalManageSchedulesDto
import com.sysafen.driver.data.remote.PortalManageTodayDto
import com.sysafen.driver.data.remote.PortalScheduleAssignResultDto
import com.sysafen.driver.data.remote.PortalScheduleDayDto
import com.sysafen.driver.data.remote.PortalScheduleDayWriteRequest
import com.sysafen.driver.data.remote.PortalScheduleWriteRequest
import com.sysafen.driver.data.remote.SysaFenApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScheduleRepository(private val api: SysaFenApi) {

    /** Writes a single roster day for one employee. */
    suspend fun writeDay(
        hotelId: String,
        employeeId: String,
        date: String,
        templateId: String? = null,
        start: String? = null,
        end: String? = null,
        status: String? = null,
        note: String? = null,
    ): Result<PortalScheduleDayDto?> = withContext(Dispatchers.IO) {
        try {
            // The date argument goes into the request's day field, and templateId goes into
            // template. Null optional fields are passed on exactly as they arrive.
            val req = PortalScheduleDayWriteRequest(
                hotelId = hotelId, employeeId = employeeId, day = date,
                template = templateId, start = start, end = end, status = status, note = note,
            )
            // The success value is nullable, so a success can still hold null.
            Result.success(unwrap(api.portalSetScheduleDay(req)))
        } catch (t: Throwable) { Result.failure(t.asAppError()) }
    }

    /** Sends a bulk schedule write request in one server call. */
    suspend fun assignSchedule(
        request: PortalScheduleWriteRequest,
    ): Result<PortalScheduleAssignResultDto?> = withContext(Dispatchers.IO) {
        try { Result.success(unwrap(api.portalWriteSchedule(request))) }
        catch (t: Throwable) { Result.failure(t.asAppError()) }
    }

    /** Managed roster payload for a hotel and date range, used by [managedSchedules]. */
    suspend fun managedScheduleDays(
        hotelId: String?, from: String, to: String,
    ): Result<PortalManageSchedulesDto> = withContext(Dispatchers.IO) {
        // A null hotelId is passed through to the API unchanged.
        try { Result.success(unwrap(api.portalManageSchedules(hotelId, from, to))) }
        catch (t: Throwable) { Result.failure(t.asAppError()) }
    }

    /**
     * This method has no withContext of its own, because only managedScheduleDays makes a network
     * call.
     */
    suspend fun managedSchedules(
        hotelId: String?, dayFrom: String, dayTo: String,
    ): Result<List<PortalScheduleDayDto>> {
        val payload = managedScheduleDays(hotelId, dayFrom, dayTo)
        // Returns the earlier failure as it is, already converted, so that getOrThrow below runs
        // only on success.
        payload.exceptionOrNull()?.let { return Result.failure(it) }
        val result = payload.getOrThrow()
        // Rows without a date take the date of their day group.
        return Result.success(
            (result.days ?: emptyList()).flatMap { day ->
                (day.rows ?: emptyList()).toMutableList().map {
                    // For example, a row with a blank date inside a day group dated 2024-03-05
                    // gets 2024-03-05, while a row that already has a date keeps it.
                    if (it.date.isNullOrBlank()) it.copy(date = day.date) else it
                }
            },
        )
    }

    /** Signed-in employee's own roster.
     *  Flattens the date-keyed map into a date-sorted list, stamping the key
     *  onto each row that has no date. */
    suspend fun mySchedule(from: String, to: String): Result<List<PortalScheduleDayDto>> =
        withContext(Dispatchers.IO) {
            try {
                val map = unwrap(api.portalSchedule(from, to))
                // The result is ordered by the map key's natural string order. Entries whose value
                // is null are dropped rather than turned into rows.
                val days = map.toSortedMap().mapNotNull { (iso, row) ->
                    row?.let { if (it.date.isNullOrBlank()) it.copy(date = iso) else it }
                }
                Result.success(days)
            } catch (t: Throwable) { Result.failure(t.asAppError()) }
        }

    /** Team schedule for the given date. */
    suspend fun teamSchedule(date: String): Result<List<PortalScheduleDayDto>> =
        withContext(Dispatchers.IO) {
            // Copies the unwrapped team list into a new mutable list.
            try { Result.success(unwrap(api.portalTeamSchedule(date)).toMutableList()) }
            catch (t: Throwable) { Result.failure(t.asAppError()) }
        }

    suspend fun todayBoard(hotelId: String, departmentId: String): Result<PortalManageTodayDto?> =
        withContext(Dispatchers.IO) {
            // A success can hold null here as well.
            try { Result.success(unwrap(api.portalManageToday(hotelId, departmentId))) }
            catch (t: Throwable) { Result.failure(t.asAppError()) }
        }
}
