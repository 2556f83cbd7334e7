package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.AttachmentDto
import com.sysafen.driver.data.remote.InboxDto
import com.sysafen.driver.data.remote.InboxReadRequest
import com.sysafen.driver.data.remote.InboxReadResultDto
import com.sysafen.driver.data.remote.SysaFenApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Inbox / attachments data access: one call returns the feed, one call
 * marks an entry read, one multipart call uploads a file.
 */
class InboxRepository(private val api: SysaFenApi) {

    suspend fun inbox(limit: Int = 50): Result<InboxDto> = io { unwrap(api.inbox(limit)) }

    suspend fun markRead(source: String, id: String): Result<InboxReadResultDto> = io {
        unwrap(api.inboxRead(InboxReadRequest(source = source, id = id)))
    }

    /** Uploads a file as a multipart part and returns the created attachment. */
    suspend fun uploadAttachment(
        file: File,
        mime: String?,
        displayName: String?,
    ): Result<AttachmentDto> = io {
        // A null mime is sent as application/octet-stream; a malformed mime string makes
        // toMediaType throw, which io returns as a failure.
        val body = file.asRequestBody((mime ?: "application/octet-stream").toMediaType())
        // The form field is named "file"; without a displayName the file's own name is sent.
        val part = MultipartBody.Part.createFormData("file", displayName ?: file.name, body)
        unwrap(api.uploadAttachment(part))
    }

    /** Runs [block] on the IO dispatcher; failures are mapped to app errors. */
    private suspend fun <T> io(block: suspend () -> T): Result<T> =
        withContext(Dispatchers.IO) {
            // recoverCatching turns a caught throwable into the asAppError form and rethrows it,
            // so the Result stays a failure.
            runCatching { block() }.recoverCatching { throw it.asAppError() }
        }
}
