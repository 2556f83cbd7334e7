/*
 * Holds ticket creates and replies in an outbox queue until a sync drain sends them. Picked files
 * are first checked by inspect. They are then either uploaded at once through a temporary staged
 * copy, or staged under an entry id and carried in the queued payload. Before a create or reply is
 * enqueued under the caller's entry id, it is checked for duplicates against payloads already in
 * the queue, and a rejected or failed park purges that entry's staged files. Failure records come
 * from the store and can be re-enqueued or dismissed, and each successful enqueue or retry
 * requests a drain through the optional SyncManager.
 */
package com.sysafen.driver.tickets

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import com.sysafen.driver.SysaFenApp
import com.sysafen.driver.data.remote.AttachmentDto
import com.sysafen.driver.data.remote.AttachmentRefRequest
import com.sysafen.driver.data.remote.CreateTicketRequest
import com.sysafen.driver.data.repository.InboxRepository
import com.sysafen.driver.sync.OutboxEntry
import com.sysafen.driver.sync.OutboxQueue
import com.sysafen.driver.sync.SyncManager
import java.util.UUID

/**
 * Ticket messaging through the outbox: staged attachments, parked
 * creates/replies, and typed failures.
 */
class TicketComms(
    private val appContext: Context,
    private val queue: OutboxQueue,
    private val store: TicketOutbox,
    private val uploads: InboxRepository,
    private val sync: SyncManager?,
) {
    /**
     * A failing queue write is thrown to the caller, and a drain is requested only after a successful write.
     */
    private fun enqueue(kind: String, entryId: String, ticket: QueuedTicket) {
        // The entry id goes in alongside the encoded payload; retryFailure later re-enqueues with
        // the same kind, payload and id.
        queue.enqueue(kind, store.encode(ticket), entryId)
        kick()
    }

    /**
     * Entries whose body does not decode are dropped, so they never count in duplicate checks.
     */
    private fun pendingPayloads(): List<QueuedTicket> =
        ticketEntries().mapNotNull { store.decode(it.body) }

    /**
     * Uses the shared TEMP_DIR namespace instead of an entry id, since the copy lives only for one
     * upload.
     */
    private fun stageTemporarily(file: PickedFile): StagedFile? = stage(TEMP_DIR, file)

    /** Uploads one picked file through a staged temp copy, which is deleted afterwards. */
    suspend fun upload(file: PickedFile): Result<AttachmentDto> {
        // A null here means the stream could not be opened or staging threw, and it is reported as
        // an "unreadable" failure.
        val staged = stageTemporarily(file)?.file
        return if (staged == null) {
            Result.failure(IllegalStateException("unreadable"))
        } else {
            // The staged copy is deleted whatever the upload result, and a failed delete is
            // swallowed so the upload result is returned unchanged.
            uploads.uploadAttachment(staged, file.mime, file.name).also {
                runCatching { staged.delete() }
            }
        }
    }

    /** Checks the size and type of a picked file. */
    fun inspect(uri: Uri): PickOutcome {
        val resolver = appContext.contentResolver
        // An unknown type becomes an empty string, which leaves the decision to the file extension
        // further down.
        val resolvedMime = resolver.getType(uri)?.trim()?.lowercase().orEmpty()
        // A reported type outside ALLOWED_MIME is rejected before the cursor query runs.
        if (resolvedMime.isNotEmpty() && resolvedMime !in ALLOWED_MIME) {
            return PickOutcome.BadType
        }

        // Display name and size come from a ContentResolver query.
        var name: String? = null
        // A size of -1 means unknown, and it passes the MAX_BYTES check, so a missing SIZE column
        // never gives TooBig.
        var size = -1L
        // Query failures are swallowed, which leaves the name null and the size at -1.
        runCatching {
            resolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (nameColumn >= 0 && !cursor.isNull(nameColumn)) {
                        name = cursor.getString(nameColumn)
                    }
                    val sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE)
                    if (sizeColumn >= 0 && !cursor.isNull(sizeColumn)) {
                        size = cursor.getLong(sizeColumn)
                    }
                }
            }
        }

        // MAX_BYTES is 8,388,608 bytes, so a reported 9,000,000 gives TooBig while exactly
        // 8,388,608 passes.
        if (size > MAX_BYTES) return PickOutcome.TooBig

        // The extension is used only when the resolver gave no type; for example, "Scan.PDF" maps
        // to application/pdf, and a missing name or unknown extension gives BadType.
        val mime = resolvedMime.ifEmpty {
            mimeFromName(name) ?: return PickOutcome.BadType
        }
        if (mime !in ALLOWED_MIME) return PickOutcome.BadType
        // The stored name goes through TicketOutbox.safeName, and the size may still be -1 here.
        return PickOutcome.Ok(PickedFile(uri, TicketOutbox.safeName(name), mime, size))
    }

    companion object {
        const val MAX_ATTACHMENTS = 3
        const val MAX_BYTES = 8L * 1024 * 1024
        val ALLOWED_MIME = setOf("image/jpeg", "image/png", "image/webp", "application/pdf")

        /**
         * Returns null if the application is not SysaFenApp or any container lookup throws.
         */
        fun from(context: Context): TicketComms? {
            return runCatching {
                // The cast throws for any other Application type, and runCatching turns that into
                // a null return.
                val app = context.applicationContext as SysaFenApp
                val container = app.container
                val outbox = TicketOutbox(container.ticketOutboxHome)
                    .also { it.bind(container.tokenStore.accountId) }
                TicketComms(
                    appContext = app,
                    queue = container.outboxQueue,
                    store = outbox,
                    uploads = container.inboxRepository,
                    sync = container.syncManager,
                )
            }.getOrNull()
        }

        /**
         * Only the text after the last dot counts, so "a.tar.jpg" maps to image/jpeg and a name
         * without a dot maps to null.
         */
        private fun mimeFromName(name: String?): String? =
            when (name?.substringAfterLast('.', "")?.lowercase()) {
                "pdf" -> "application/pdf"
                "png" -> "image/png"
                "jpg", "jpeg" -> "image/jpeg"
                "webp" -> "image/webp"
                else -> null
            }

        /** Scratch dir namespace for live-attach uploads (not keyed by an entry). */
        private const val TEMP_DIR = "_live"
    }

    /**
     * If taking the snapshot fails, the result is an empty list, so duplicate checks find nothing
     * and the pending lists come back empty.
     */
    private fun ticketEntries(): List<OutboxEntry> = runCatching {
        queue.snapshot().filter {
            it.entryKind == "ticket_create" ||
                it.entryKind == "ticket_reply"
        }
    }.getOrDefault(emptyList())

    /**
     * The same UUID serves as the outbox entry id, the staging directory key and, for creates, the
     * idempotency key.
     */
    fun newEntryId(): String = UUID.randomUUID().toString()

    /** Stages a picked file into the entry-scoped dir. */
    fun stage(entryId: String, pick: PickedFile): StagedFile? =
        runCatching {
            // A null stream makes the result null, and use closes the stream once store.stage
            // returns.
            appContext.contentResolver.openInputStream(pick.uri)?.use { input ->
                store.stage(entryId, pick.name, pick.mime, input)
            }
        }.getOrNull()

    /**
     * Parks a create only after a fresh duplicate check. Returns false — and
     * scrubs the entry — if an identical message is already awaiting.
     */
    fun enqueueCreate(
        entryId: String,
        request: CreateTicketRequest,
        uploaded: List<AttachmentRefRequest>,
        staged: List<StagedFile>,
        label: String,
    ): Boolean {
        // Checked against the queue as it stands at this call, not against any earlier snapshot.
        val duplicate = TicketDrafts.isDuplicateCreate(pendingPayloads(), request.type, request.message)
        if (duplicate) {
            // Nothing will reference this entry's staged files, so they are removed.
            store.purge(entryId)
            return false
        }
        // An enqueue failure is caught here, and kick is not reached in that case.
        val parked = runCatching { enqueue(
            "ticket_create",
            entryId,
            QueuedTicket(
                stagingDir = store.home.absolutePath,
                ticket = request.copy(idempotencyKey = entryId),
                uploaded = uploaded.takeIf { it.isNotEmpty() },
                staged = staged.takeIf { it.isNotEmpty() },
                label = label,
                message = request.message,
                queuedAtMs = System.currentTimeMillis(),
            ),
        ) }.isSuccess
        // A failed queue write also purges, so staged files are not left without an entry.
        if (!parked) store.purge(entryId)
        return parked
    }

    fun enqueueReply(
        entryId: String,
        ticketId: String,
        text: String,
        uploaded: List<AttachmentRefRequest>,
        staged: List<StagedFile>,
        label: String,
    ): Boolean {
        // The duplicate match is on trimmed ticket id and trimmed text.
        val duplicate = TicketDrafts.isDuplicateReply(pendingPayloads(), ticketId, text)
        if (duplicate) {
            store.purge(entryId)
            return false
        }
        val parked = runCatching { enqueue(
            "ticket_reply",
            entryId,
            QueuedTicket(
                stagingDir = store.home.absolutePath,
                ticketId = ticketId,
                text = text,
                uploaded = uploaded.takeIf { it.isNotEmpty() },
                staged = staged.takeIf { it.isNotEmpty() },
                label = label,
                message = text,
                queuedAtMs = System.currentTimeMillis(),
            ),
        ) }.isSuccess
        if (!parked) store.purge(entryId)
        return parked
    }

    /** Pending replies for this ticket. */
    fun pendingReplies(ticketId: String): List<PendingTicket> =
        ticketEntries()
            .filter { it.entryKind == "ticket_reply" }
            .mapNotNull { entry -> store.decode(entry.body)?.let { PendingTicket(entry.entryId, it) } }
            .filter { it.payload.ticketId?.trim() == ticketId.trim() }

    fun pendingCreates(): List<PendingTicket> =
        ticketEntries()
            .filter { it.entryKind == "ticket_create" }
            .mapNotNull { entry -> store.decode(entry.body)?.let { PendingTicket(entry.entryId, it) } }

    fun failures(): List<FailedTicket> = store.failures()

    fun failedCreates(): List<FailedTicket> = failures().filter { it.kind == "ticket_create" }

    fun failedReplies(ticketId: String): List<FailedTicket> =
        failures().filter {
            it.kind == "ticket_reply" &&
                store.decode(it.payloadJson)?.ticketId?.trim() == ticketId.trim()
        }

    /** Retry re-parks the same entry id, so idempotency holds. */
    fun retryFailure(record: FailedTicket) {
        // A blank or missing entry id, kind or payload makes the retry a silent no-op.
        val entryId = record.entryId?.takeIf { it.isNotBlank() } ?: return
        val kind = record.kind?.takeIf { it.isNotBlank() } ?: return
        val payload = record.payloadJson?.takeIf { it.isNotBlank() } ?: return
        // If the enqueue fails, the failure record stays in place for a later retry.
        if (runCatching { queue.enqueue(kind, payload, entryId) }.isFailure) return
        // The record is cleared only after the re-enqueue succeeded, so a failure is never lost
        // without being queued again.
        store.clearFailure(entryId)
        kick()
    }

    /** Dismisses a typed failure. */
    fun dismissFailure(record: FailedTicket) {
        val entryId = record.entryId?.takeIf { it.isNotBlank() } ?: return
        store.dismissFailure(entryId)
    }

    /** Requests an immediate drain. */
    fun kick() {
        // With no SyncManager this does nothing, and exceptions from start are swallowed.
        runCatching { sync?.start() }
    }

    /** Runs one drain pass, ignoring failures. */
    suspend fun drainNow() {
        val manager = sync ?: return
        // Nothing from the pass is reported to the caller.
        runCatching { manager.drainOnce() }
    }
}
