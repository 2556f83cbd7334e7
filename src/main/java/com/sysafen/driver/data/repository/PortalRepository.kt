package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.FaceEnrollRequest
import com.sysafen.driver.data.remote.FaceStatusDto
import com.sysafen.driver.data.remote.PortalAnnouncementDto
import com.sysafen.driver.data.remote.PortalDocumentDto
import com.sysafen.driver.data.remote.PortalEmployeeDto
import com.sysafen.driver.data.remote.PortalHomeCardDto
import com.sysafen.driver.data.remote.PortalHomeDto
import com.sysafen.driver.data.remote.PortalHrRequestBody
import com.sysafen.driver.data.remote.PortalHrRequestDto
import com.sysafen.driver.data.remote.PortalMeDto
import com.sysafen.driver.data.remote.PortalNotificationDto
import com.sysafen.driver.data.remote.SysaFenApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Employee self-service portal.
 *
 * List reads other than [notifications] swallow failures and degrade to an empty list (or
 * `false`), so the screen always has something to render. The other calls return a [Result]
 * whose failure is mapped through [asAppError].
 */
class PortalRepository(private val api: SysaFenApi) {

    // Core

    /** Employee dashboard summary. */
    suspend fun home(): Result<PortalHomeDto> = withContext(Dispatchers.IO) {
        // recoverCatching catches the rethrown mapped error, so callers get a failed Result
        // carrying asAppError's error rather than an exception.
        runCatching { unwrap(api.portalHome()) }
            .recoverCatching { throw it.asAppError() }
    }

    /** The employee's own profile. */
    suspend fun me(): Result<PortalMeDto> = withContext(Dispatchers.IO) {
        runCatching { unwrap(api.portalMe()) }
            .recoverCatching { throw it.asAppError() }
    }

    /** The employee's own record. */
    suspend fun profile(): Result<PortalEmployeeDto> = withContext(Dispatchers.IO) {
        runCatching { unwrap(api.portalProfile()) }
            .recoverCatching { throw it.asAppError() }
    }

    /** Updates the employee's record with the given field changes. */
    suspend fun updateProfile(changes: Map<String, Any>): Result<PortalEmployeeDto> =
        withContext(Dispatchers.IO) {
            runCatching { unwrap(api.portalUpdateProfile(changes)) }
                .recoverCatching { throw it.asAppError() }
        }

    /** Dashboard cards from the flat home feed. Never throws: on any failure,
     *  non-2xx or missing payload it returns `emptyList()`. */
    suspend fun homeCards(): List<PortalHomeCardDto> = withContext(Dispatchers.IO) {
        runCatching {
            // Null cards are removed before the route filter. An exception at any step also gives
            // an empty list.
            val response = api.portalHomeFlat()
            val envelope = response.body()
            // A transport success alone is not enough; the envelope must also report success,
            // otherwise the result is empty.
            if (!response.isSuccessful || envelope == null || !envelope.success) {
                emptyList()
            } else {
                envelope.data
                    ?.cards
                    .orEmpty()
                    .filterNotNull()
                    // Only keep cards that have a route.
                    .filter { !it.route.isNullOrBlank() }
            }
        }.getOrElse { emptyList() }
    }

    // Announcements

    suspend fun announcements(): List<PortalAnnouncementDto> = withContext(Dispatchers.IO) {
        runCatching {
            val response = api.portalAnnouncements()
            val envelope = response.body()
            if (response.isSuccessful && envelope != null && envelope.success) {
                (envelope.data ?: emptyList()).filterNotNull().sortedByDescending { it.stampMs }
            } else {
                emptyList()
            }
        }.getOrElse { emptyList() }
    }

    // Notifications

    /** The employee's notifications, newest first. Unlike the other list reads, a failure is
     *  thrown (mapped through [asAppError]), so the screen can tell it from an empty feed. */
    suspend fun notifications(): List<PortalNotificationDto> = withContext(Dispatchers.IO) {
        runCatching {
            val response = api.portalNotifications()
            val envelope = response.body()
            if (response.isSuccessful && envelope != null && envelope.success) {
                (envelope.data ?: emptyList()).filterNotNull().sortedByDescending { it.createdAt ?: 0L }
            } else {
                throw errorFrom(response)
            }
        }.getOrElse { throw it.asAppError() }
    }

    suspend fun markNotificationRead(id: String): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val response = api.portalMarkNotificationRead(id)
            val envelope = response.body()
            if (!response.isSuccessful || envelope == null || !envelope.success) {
                false
            } else {
                val ack = envelope.data
                // A missing ack body, or one with neither flag set, counts as read. It is false
                // only when a flag is present and neither flag is true, e.g. acknowledged=false,
                // alreadyRead=null.
                ack == null || ack.acknowledged == true || ack.alreadyRead == true ||
                    (ack.acknowledged == null && ack.alreadyRead == null)
            }
        }.getOrElse { false }
    }

    // Requests

    suspend fun requests(): Result<List<PortalHrRequestDto>> = withContext(Dispatchers.IO) {
        // Null entries in the returned list are dropped. Mapping to asAppError only happens on
        // failure.
        runCatching { unwrap(api.portalRequests()).filterNotNull() }
            .recoverCatching { throw it.asAppError() }
    }

    suspend fun createRequest(
        type: String,
        subject: String?,
        body: String?,
    ): Result<String> = withContext(Dispatchers.IO) {
        // Type is trimmed and sent even if it ends up blank. Subject and description that are
        // blank after trimming are sent as null. A success response with no id still yields a
        // successful Result.
        runCatching {
            unwrap(
                api.portalCreateRequest(
                    PortalHrRequestBody(
                        type = type.trim(),
                        subject = subject?.trim()?.ifEmpty { null },
                        description = body?.trim()?.ifEmpty { null },
                    )
                )
            ).id ?: ""
        }.recoverCatching { throw it.asAppError() }
    }

    // Documents

    /** The employee's documents, keyed by slot; the slot key fills in a missing
     *  type. Error-swallowing: empty on any failure. */
    suspend fun documents(): List<PortalDocumentDto> = withContext(Dispatchers.IO) {
        runCatching {
            val response = api.portalDocuments()
            val envelope = response.body()
            if (response.isSuccessful && envelope != null && envelope.success) {
                (envelope.data ?: emptyMap()).mapNotNull { (key, doc) ->
                    doc?.let { dto -> if (dto.type.isNullOrBlank()) dto.copy(type = key) else dto }
                }
            } else {
                emptyList()
            }
        }.getOrElse { emptyList() }
    }

    // Face enrolment

    /** Enrol the employee's face from a base64 image. */
    suspend fun enrollFace(facePhoto: String): Result<FaceStatusDto> =
        withContext(Dispatchers.IO) {
            runCatching {
                // The photo string is passed on unchanged, with no trimming or validation here.
                unwrap(api.portalFaceEnroll(FaceEnrollRequest(facePhoto = facePhoto)))
            }.recoverCatching { throw it.asAppError() }
        }

    /** Read back the enrolment state. */
    suspend fun faceStatus(): Result<FaceStatusDto> = withContext(Dispatchers.IO) {
        runCatching { unwrap(api.portalFaceStatus()) }
            .recoverCatching { throw it.asAppError() }
    }
}
