/*
 * Wraps the portal API's leave, overtime, attendance-correction and HR-request endpoints in
 * suspend functions that run on the IO dispatcher and return a Result instead of throwing. Each
 * call passes the endpoint's response through unwrap and returns the payload on success; otherwise
 * it catches any Throwable and turns it into a failure through asAppError. Submissions tidy free
 * text before sending, the manager lists query by a status filter, and the four decide calls share
 * one helper that builds the decision body. The class holds only the API reference, so the methods
 * can be called in any order.
 */
package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.PortalCorrectionDto
import com.sysafen.driver.data.remote.PortalCreatedDto
import com.sysafen.driver.data.remote.PortalDecisionRequest
import com.sysafen.driver.data.remote.PortalHrRequestDto
import com.sysafen.driver.data.remote.PortalLeaveDto
import com.sysafen.driver.data.remote.PortalLeaveRequest
import com.sysafen.driver.data.remote.PortalOvertimeDto
import com.sysafen.driver.data.remote.PortalOvertimeRequest
import com.sysafen.driver.data.remote.SysaFenApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Leave, overtime and HR-request operations. The caller's own lists come back newest-first,
 * manager decisions turn the [approve] boolean into the API's status string, and a blank
 * decision note is sent as null.
 */
class LeaveRepository(
    private val api: SysaFenApi
) {
    suspend fun myLeave(): Result<List<PortalLeaveDto>> = withContext(Dispatchers.IO) {
        try {
            // filterNotNull drops null entries, and a missing createdAt sorts as 0, so undated
            // items fall to the end: createdAt 300, null and 100 come back as 300, 100, null.
            Result.success(unwrap(api.portalLeave()).filterNotNull().sortedByDescending { it.createdAt ?: 0L })
        } catch (t: Throwable) {
            // Any throwable from the call, the unwrap step or the sort ends up here, so callers
            // only have to check the Result.
            Result.failure(t.asAppError())
        }
    }

    suspend fun requestLeave(
        type: String,
        from: String,
        to: String,
        reason: String?
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            val res = unwrap(
                api.portalCreateLeave(
                    PortalLeaveRequest(
                        type = type.trim(),
                        fromDay = from,
                        toDay = to,
                        reason = reason?.trim()?.ifEmpty { null }
                    )
                )
            )
            // A response without an id still counts as success and yields an empty string, so an
            // empty id does not mean the call failed.
            Result.success(res.id ?: "")
        } catch (t: Throwable) {
            Result.failure(t.asAppError())
        }
    }

    suspend fun decideLeave(
        id: String,
        approve: Boolean,
        note: String?
    ): Result<PortalLeaveDto> = withContext(Dispatchers.IO) {
        try {
            // The result is the leave record the decide endpoint returns after unwrap, not a local
            // copy that has been changed.
            Result.success(unwrap(api.portalDecideLeave(id, decision(approve, note))))
        } catch (t: Throwable) {
            Result.failure(t.asAppError())
        }
    }

    suspend fun myOvertime(): Result<List<PortalOvertimeDto>> = withContext(Dispatchers.IO) {
        try {
            Result.success(unwrap(api.portalOvertime()).filterNotNull().sortedByDescending { it.createdAt ?: 0L })
        } catch (t: Throwable) {
            Result.failure(t.asAppError())
        }
    }

    suspend fun requestOvertime(
        date: String,
        minutes: Int,
        reason: String?
    ): Result<String> = withContext(Dispatchers.IO) {
        try {
            val res = unwrap(
                api.portalCreateOvertime(
                    PortalOvertimeRequest(
                        date = date,
                        minutes = if (minutes < 0) 0 else minutes,
                        reason = reason?.trim()?.ifEmpty { null }
                    )
                )
            )
            Result.success(res.id ?: "")
        } catch (t: Throwable) {
            Result.failure(t.asAppError())
        }
    }

    suspend fun decideOvertime(
        id: String,
        approve: Boolean,
        note: String?
    ): Result<PortalOvertimeDto> = withContext(Dispatchers.IO) {
        try {
            Result.success(unwrap(api.portalDecideOvertime(id, decision(approve, note))))
        } catch (t: Throwable) {
            Result.failure(t.asAppError())
        }
    }

    /**
     * Unlike myLeave and myOvertime, the manager lists keep the order the API returns and are not
     * sorted. The status defaults to pending, but any other string is passed through unchanged.
     */
    suspend fun pendingOvertime(status: String = STATUS_PENDING): Result<List<PortalOvertimeDto>> =
        withContext(Dispatchers.IO) {
            try {
                Result.success(unwrap(api.portalManageOvertime(status)).filterNotNull())
            } catch (t: Throwable) {
                Result.failure(t.asAppError())
            }
        }

    suspend fun pendingCorrections(status: String = STATUS_PENDING): Result<List<PortalCorrectionDto>> =
        withContext(Dispatchers.IO) {
            try {
                Result.success(unwrap(api.portalManageCorrections(status)).filterNotNull())
            } catch (t: Throwable) {
                Result.failure(t.asAppError())
            }
        }

    suspend fun pendingLeave(status: String = STATUS_PENDING): Result<List<PortalLeaveDto>> =
        withContext(Dispatchers.IO) {
            try {
                Result.success(unwrap(api.portalManageLeave(status)).filterNotNull())
            } catch (t: Throwable) {
                Result.failure(t.asAppError())
            }
        }

    suspend fun pendingHrRequests(status: String = STATUS_PENDING): Result<List<PortalHrRequestDto>> =
        withContext(Dispatchers.IO) {
            try {
                Result.success(unwrap(api.portalManageRequests(status)).filterNotNull())
            } catch (t: Throwable) {
                Result.failure(t.asAppError())
            }
        }

    suspend fun decideHrRequest(
        id: String,
        approve: Boolean,
        note: String?
    ): Result<PortalHrRequestDto> = withContext(Dispatchers.IO) {
        try {
            Result.success(unwrap(api.portalDecideRequest(id, decision(approve, note))))
        } catch (t: Throwable) {
            Result.failure(t.asAppError())
        }
    }

    suspend fun decideCorrection(
        id: String,
        approve: Boolean,
        note: String?
    ): Result<PortalCorrectionDto> = withContext(Dispatchers.IO) {
        try {
            Result.success(unwrap(api.portalDecideCorrection(id, decision(approve, note))))
        } catch (t: Throwable) {
            Result.failure(t.asAppError())
        }
    }

    /**
     * The helper behind all four decide calls: approve true sends "approved" and false sends
     * "rejected", and a note of " ok " goes out as "ok".
     */
    private fun decision(approve: Boolean, note: String?): PortalDecisionRequest =
        PortalDecisionRequest(
            status = if (approve) STATUS_APPROVED else STATUS_REJECTED,
            decisionNote = note?.trim()?.ifEmpty { null }
        )

    companion object {
        // These strings go to the API as status values, so they must match the server's spelling
        // exactly.
        const val STATUS_PENDING = "pending"
        const val STATUS_APPROVED = "approved"
        const val STATUS_REJECTED = "rejected"

        @Suppress("unused")
        const val STATUS_CANCELLED = "cancelled"
    }
}
