package com.sysafen.driver.sync

import com.google.gson.Gson
import com.sysafen.driver.data.remote.ApiEnvelope
import com.sysafen.driver.data.remote.AttachmentRefRequest
import com.sysafen.driver.data.remote.DeviceHealthRequest
import com.sysafen.driver.data.remote.InboxReadRequest
import com.sysafen.driver.data.remote.IncidentRequest
import com.sysafen.driver.data.remote.LenientNumbers
import com.sysafen.driver.data.remote.PerfAlertAckResult
import com.sysafen.driver.data.remote.PerfAlertsDeliveredRequest
import com.sysafen.driver.data.remote.PortalPunchRequest
import com.sysafen.driver.data.remote.SysaFenApi
import com.sysafen.driver.data.remote.TicketReplyRequest
import com.sysafen.driver.incident.ApiFailureLog
import com.sysafen.driver.tickets.QueuedTicket
import com.sysafen.driver.tickets.StagedFile
import com.sysafen.driver.tickets.TicketOutbox
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response
import java.io.File

/**
 * The offline sync engine ("sync manager"): drain the [OutboxQueue] to the
 * backend in order, and loop in the background so queued data moves on its own.
 *
 * Every queued action is stored as an [OutboxEntry] (a `kind` discriminator plus
 * the original endpoint's request body as JSON). [drainOnce] works through the
 * entries whose retry time has arrived and sends each over the Retrofit [api],
 * reconstructing the typed request body from the raw JSON. Unknown `kind`s and
 * unparsable bodies DISCARD rather than block the queue forever.
 *
 * The per-entry send outcome is decided by [send]; the queue's retry timing is
 * in [OutboxQueue].
 */
class SyncManager(
    val api: SysaFenApi,
    private val queue: OutboxQueue,
    private val scope: CoroutineScope,
    private val gson: Gson = LenientNumbers.gson(),
    private val clock: () -> Long = { System.currentTimeMillis() },
    /** Root of the on-disk ticket outboxes. Null = resolve per ticket from the
     *  `homeDir` stored on each QueuedTicket. */
    private val ticketHome: File? = null,
) {
    enum class Result { SENT, RETRY, DISCARD, OFFLINE }

    /**
     * Run one request: record the status code of every failed reply in
     * [ApiFailureLog] — or 0 when no reply came back at all (OFFLINE) — and map
     * the outcome to a [Result]. 4xx replies are terminal, except the retryable
     * codes (401 auth lapse, 404, 408 timeout, 425 too early, 429 rate limit).
     *
     * [lastMessage] captures the server's human-readable refusal reason from
     * an error body (`{"message": "..."}`), so it can be recorded when a ticket
     * is permanently refused.
     */
    @Volatile
    private var lastMessage: String? = null

    private suspend fun call(endpoint: String, block: suspend () -> Response<*>): Result {
        // Cleared on every call so a refusal message from an earlier request is never attributed
        // to this one.
        lastMessage = null
        val outcome = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            null
        }
        // Any throw, including a failure while building the request, is treated as no reply. It is
        // logged with code 0.
        if (outcome == null) {
            ApiFailureLog.record(endpoint, 0, clock())
            return Result.OFFLINE
        }
        if (outcome.isSuccessful) return Result.SENT
        val code = outcome.code()
        ApiFailureLog.record(endpoint, code, clock())
        // 5xx and any other non-2xx code outside 400..499 fall to the else branch and are retried.
        return when (code) {
            401, 404, 408, 425, 429 -> Result.RETRY
            in 400..499 -> {
                // Terminal contract refusal — capture the server's own reason
                // before discarding the entry.
                lastMessage = refusalMessage(outcome)
                Result.DISCARD
            }
            else -> Result.RETRY
        }
    }

    /**
     * DISCARD, but first record the failure in the ticket's outbox (resolved
     * from the entry body when none is given), with the server's refusal
     * message when there is one.
     */
    private fun discardTicket(entry: OutboxEntry, outbox: TicketOutbox?, onlyIf: String?): Result {
        val ticket = outbox
            ?: try {
                // The entry body is parsed again only to find the outbox directory. When that
                // fails, nothing is recorded but the entry is still discarded.
                ticketStore(gson.fromJson(entry.body, QueuedTicket::class.java))
            } catch (_: Throwable) {
                null
            }
        // The server's message takes precedence over the local tag such as "payload".
        ticket?.recordFailure(entry.entryId, entry.entryKind, entry.body, lastMessage ?: onlyIf)
        return Result.DISCARD
    }

    /** Lenient per-kind body parse; null on any malformed JSON. */
    private inline fun <reified T : Any> parse(body: String): T? = try {
        gson.fromJson(body, T::class.java)
    } catch (_: Throwable) {
        null
    }

    /**
     * Send a per-alert perf-alert mark whose body is the bare alert id. A SENT
     * reply that the server reports as refused is discarded instead of retried.
     */
    private suspend fun perfAck(
        body: String,
        endpoint: String,
        block: suspend (String) -> Response<ApiEnvelope<PerfAlertAckResult>>,
    ): Result {
        // Accepts either a JSON string or a bare id. For example, `"a1"` and a1 both yield a1.
        val id = body.trim().trim('"')
        if (id.isEmpty()) return Result.DISCARD
        var data: PerfAlertAckResult? = null
        // call() only returns a Result, so the reply's data is captured inside the block to decide
        // afterwards whether the server refused the mark.
        val result = call(endpoint) { block(id).also { data = it.body()?.data } }
        // A 2xx reply whose data says refused is dropped rather than retried. RETRY, OFFLINE and a
        // 4xx DISCARD pass through unchanged.
        return if (result == Result.SENT && data?.isRefused() == true) Result.DISCARD else result
    }

    /** Best-effort read of `{"message": "..."}` from a 4xx error body. */
    private fun refusalMessage(outcome: Response<*>): String? = try {
        outcome.errorBody()?.string()?.takeIf { it.isNotBlank() }
            ?.let { gson.fromJson(it, ApiEnvelope::class.java) }
            ?.message?.trim()?.takeIf { it.isNotEmpty() }
    } catch (_: Throwable) {
        null
    }

    /**
     * The staged files of [ticket] strictly after [file] — the files a retry
     * must still upload. Empty when [file] is not among the staged files.
     */
    private fun remaining(ticket: QueuedTicket, file: StagedFile): List<StagedFile> {
        val staged = ticket.staged ?: emptyList()
        // The file is located by equality. If it is not found, nothing after it is kept.
        val index = staged.indexOf(file)
        if (index < 0) return emptyList()
        return staged.drop(index + 1)
    }

    /**
     * Persist the upload progress gathered this pass: the ticket's rewritten
     * body replaces the queue entry's, so the next retry replays the uploaded
     * attachments instead of uploading them again. An unchanged body leaves the
     * queue untouched.
     */
    private fun remember(
        entry: OutboxEntry,
        ticket: QueuedTicket,
        refs: List<AttachmentRefRequest>,
        failed: List<StagedFile>,
    ) {
        // When a fileId repeats, only its first ref is kept, so replayed and new refs never double
        // up.
        val kept = refs.distinctBy { it.fileId }
        val updated = ticket.copy(
            uploaded = kept.ifEmpty { null },
            // An empty list is stored as null.
            staged = failed.distinct().ifEmpty { null },
        )
        val body = gson.toJson(updated)
        // A failed replace is ignored. The entry keeps its old body, and the next pass uploads
        // those files again.
        if (body != entry.body) runCatching { queue.replace(entry.entryId, body) }
    }

    /**
     * Send a single entry, mapping every outcome to a [Result]:
     *  - [Result.SENT] — 2xx; remove the entry.
     *  - [Result.RETRY] — 5xx / rate-limit / retryable 4xx; back off and retry.
     *  - [Result.OFFLINE] — no reply came back at all.
     *  - [Result.DISCARD] — malformed body, unknown kind, or a non-retryable
     *    4xx (contract rejection); drop so the queue can't block.
     */
    private suspend fun send(entry: OutboxEntry): Result {
        val body = entry.body
        // An empty body can never be parsed into any kind, so it is dropped.
        if (body.isEmpty()) return Result.DISCARD
        return when (entry.entryKind) {
            "ticket_create" -> ticket(entry, isReply = false)

            "ticket_reply" -> ticket(entry, isReply = true)

            "incident" -> {
                val request = parse<IncidentRequest>(body) ?: return Result.DISCARD
                call("POST /driver/incidents") { api.createIncident(request) }
            }

            "device_health" -> {
                val request = parse<DeviceHealthRequest>(body) ?: return Result.DISCARD
                call("POST /device/health") { api.deviceHealth(request) }
            }

            "command_ack" -> {
                val queued = parse<QueuedAck>(body) ?: return Result.DISCARD
                val commandId = queued.commandId
                val ackBody = queued.body
                // Both the command id (used in the path) and the ack body are required.
                if (commandId.isNullOrEmpty() || ackBody == null) return Result.DISCARD
                call("POST /device/commands/:id/ack") { api.ackCommand(commandId, ackBody) }
            }

            "alert_read" -> {
                val id = body.trim().trim('"')
                if (id.isEmpty()) return Result.DISCARD
                call("POST /driver/alerts/:id/read") { api.markAlertRead(id) }
            }

            "inbox_read" -> {
                val req = parse<InboxReadRequest>(body)
                if (req == null || req.source.isNullOrBlank() || req.id.isNullOrBlank()) {
                    Result.DISCARD
                } else {
                    call("POST /driver/inbox/read") { api.inboxRead(req) }
                }
            }

            // Perf-alert kinds. The per-alert kinds ship the bare alert id as
            // the body; the batch kind ships the id list.
            "perf_alert_read" -> perfAck(body, "POST /driver/perf-alerts/:id/read") { id ->
                api.markPerfAlertRead(id)
            }

            "perf_alert_ack" -> perfAck(body, "POST /driver/perf-alerts/:id/ack") { id ->
                api.acknowledgePerfAlert(id)
            }

            "perf_alert_delivered" -> {
                val req = parse<PerfAlertsDeliveredRequest>(body)
                // Null and blank ids are removed, and the request is rebuilt from the cleaned list
                // rather than sent as stored.
                val ids = (req?.alertIds ?: emptyList()).filterNotNull().filter { it.isNotBlank() }
                if (ids.isEmpty()) {
                    Result.DISCARD
                } else {
                    call("POST /driver/perf-alerts/delivered") {
                        api.markPerfAlertsDelivered(PerfAlertsDeliveredRequest(ids))
                    }
                }
            }

            // Portal punch retries replay the persisted request as it is; a
            // non-retryable 4xx discards it.
            "portal_check_in" -> {
                val request = parse<PortalPunchRequest>(body) ?: return Result.DISCARD
                call("POST /portal/attendance/check-in") { api.portalCheckIn(request) }
            }

            "portal_check_out" -> {
                val request = parse<PortalPunchRequest>(body) ?: return Result.DISCARD
                call("POST /portal/attendance/check-out") { api.portalCheckOut(request) }
            }

            else -> Result.DISCARD
        }
    }

    /**
     * Send one ticket (create or reply). The entry's body is the persisted
     * [QueuedTicket]: its staged files upload first (`POST /driver/attachments`),
     * and each returned `fileId` lands in the request's attachments. Outcomes:
     *  - a staged file is missing, empty or no longer in the outbox → skipped
     *    and counted
     *  - an attachment upload refused (non-retryable 4xx) → DISCARD with the
     *    failure recorded
     *  - an attachment upload RETRY / OFFLINE → refs persisted; the retry
     *    resumes at the failed file
     *  - ticket send 2xx → purge the outbox entry, clear the failure, record
     *    the files that did not go
     *  - ticket send refused → DISCARD with the failure recorded ([lastMessage])
     *  - ticket send retryable → refs persisted
     * The store is resolved from the injected [ticketHome] or the body's `homeDir`.
     */
    private suspend fun ticket(entry: OutboxEntry, isReply: Boolean): Result {
        val entryId = entry.entryId
        lastMessage = null
        val ticket = parse<QueuedTicket>(entry.body)
            ?: return discardTicket(entry, null, "payload")
        val outbox = ticketStore(ticket)

        // Refs from earlier passes are replayed without uploading again. Blank ids are dropped so
        // they never reach the request.
        val refs = ticket.uploaded
            ?.filter { !it.fileId.isNullOrBlank() }
            ?.toMutableList() ?: mutableListOf()
        val failed = mutableListOf<StagedFile>()
        var unusable = 0
        for (staged in ticket.staged ?: emptyList()) {
            val file = staged.file
            // Missing or emptied file: counted as a skip, never a DISCARD.
            if (file == null || !file.exists() || file.length() <= 0L ||
                outbox == null || !outbox.contains(file)
            ) {
                unusable++
                continue
            }
            val upload = uploadStaged(staged, file)
            when (upload.verdict) {
                // A 2xx reply without a file id cannot be attached, so the file is kept for a
                // later retry.
                Result.SENT -> upload.fileId?.takeIf { it.isNotBlank() }?.let { fileId ->
                    refs.add(AttachmentRefRequest(fileId = fileId))
                } ?: failed.add(staged)
                Result.RETRY, Result.OFFLINE -> {
                    // Resume at the failed file: persist what landed, every not-yet-attempted
                    // file, the ones without a file id, and this one.
                    remember(entry, ticket, refs, remaining(ticket, staged) + (failed + staged))
                    // The ticket itself is not sent on this pass. The queue applies the back-off
                    // for this verdict.
                    return upload.verdict
                }
                // Terminal 4xx on an attachment: record the failure, then drop
                // the whole ticket.
                Result.DISCARD -> return discardTicket(
                    entry, outbox, onlyIf = "attachment:${staged.name ?: ""}",
                )
            }
        }

        // A reply needs both a ticket id for the path and non-blank text. Otherwise it can never
        // succeed and is discarded.
        val result = if (isReply) {
            val ticketId = ticket.ticketId?.trim().orEmpty()
            val text = ticket.text?.trim().orEmpty()
            if (ticketId.isEmpty() || text.isEmpty()) {
                return discardTicket(entry, outbox, "payload")
            }
            call("POST /driver/tickets/:id/reply") {
                api.replyTicket(
                    ticketId,
                    TicketReplyRequest(text = text, attachments = refs.takeIf { it.isNotEmpty() }, idempotencyKey = entryId),
                )
            }
        } else {
            val req = ticket.ticket ?: return discardTicket(entry, outbox, "payload")
            // A new ticket needs a type and a message before it is sent.
            if (req.type.isNullOrBlank() || req.message.isNullOrBlank()) {
                return discardTicket(entry, outbox, "payload")
            }
            call("POST /driver/tickets") {
                api.createTicket(req.copy(attachments = refs.takeIf { it.isNotEmpty() }, idempotencyKey = entryId))
            }
        }
        when (result) {
            Result.SENT -> {
                // The outbox copy is purged and its failure cleared before any partial-send record
                // is written. This order leaves only the partial record behind.
                outbox?.purge(entryId)
                outbox?.clearFailure(entryId)
                // Record the staged files that did not go with this send.
                val skipped = failed.size + unusable
                if (skipped > 0) {
                    outbox?.recordFailure(
                        entryId = entryId, kind = entry.entryKind, payloadJson = entry.body,
                        reason = null, magic = true, attempts = skipped,
                    )
                }
            }
            // call() set lastMessage just before returning DISCARD, so the server's own reason is
            // recorded.
            Result.DISCARD -> return discardTicket(entry, outbox, onlyIf = lastMessage)
            // Retryable send: persist the uploaded refs and the files that
            // still have to go.
            else -> remember(entry, ticket, refs, failed)
        }
        return result
    }

    // The injected root takes precedence over the homeDir carried in the body. If both are null,
    // there is no outbox.
    private fun ticketStore(ticket: QueuedTicket?): TicketOutbox? =
        (ticketHome ?: ticket?.homeDir)?.let { TicketOutbox(it, gson, clock) }

    /** Result of one staged file's upload: the wire [verdict] plus the server-minted
     *  [fileId] when the reply carried one. */
    data class Uploaded(val verdict: Result, val fileId: String?)

    /**
     * Upload one staged File as a `POST /driver/attachments` multipart part
     * and report its [Uploaded.verdict]: SENT with the server-minted [Uploaded.fileId] on
     * 2xx; RETRY/OFFLINE/DISCARD as classified by [call].
     */
    private suspend fun uploadStaged(staged: StagedFile, file: File): Uploaded {
        /**
         * Falls back to a generic binary type, and to the on-disk file name, when the staged
         * metadata is blank.
         */
        val mime = staged.mime?.takeIf { it.isNotBlank() } ?: "application/octet-stream"
        val name = staged.name?.takeIf { it.isNotBlank() } ?: file.name
        val part = MultipartBody.Part.createFormData("file", name, file.asRequestBody(mime.toMediaType()))
        var fileId: String? = null
        val verdict = call("POST /driver/attachments") {
            // The server-minted id is read from the reply body here, because call() exposes only
            // the verdict.
            api.uploadAttachment(part).also { fileId = it.body()?.data?.fileId }
        }
        return Uploaded(verdict, fileId)
    }

    /**
     * Send every due entry once, in order, and apply the per-entry outcome to
     * the queue: SENT and DISCARD remove the entry, RETRY marks it failed,
     * OFFLINE marks it deferred.
     * @return how many entries this pass sent (SENT).
     */
    suspend fun drainOnce(): Int = withContext(Dispatchers.IO) {
        // Returns early without taking the lock when there is nothing queued.
        if (queue.isEmpty) return@withContext 0
        // Serialise the whole pass so the background loop and another caller
        // can't pick the same due entry and send it twice.
        draining.withLock {
            var drained = 0
            // Due entries are chosen once, at the start of the pass. Entries that become due
            // during the pass wait for the next one.
            for (entry in queue.due(clock())) {
                val entryId = entry.entryId
                // An entry with an empty id cannot be marked, so it is skipped and left as it is.
                if (entryId.isEmpty()) continue
                when (send(entry)) {
                    Result.SENT -> {
                        queue.markSent(entryId)
                        drained++
                    }
                    Result.RETRY -> queue.markFailed(entryId, clock())
                    Result.OFFLINE -> queue.markDeferred(entryId, clock())
                    // DISCARD removes the entry the same way SENT does, but it is not counted as
                    // drained.
                    Result.DISCARD -> queue.markSent(entryId)
                }
            }
            drained
        }
    }

    /** The running background drain loop, if any. */
    @Volatile
    private var loop: Job? = null

    /** Serialises whole drain passes. */
    private val draining = Mutex()

    /**
     * Start the background drain loop (idempotent): after every [intervalMs]
     * run one [drainOnce]. Drain errors are swallowed so a failure never ends
     * the loop.
     */
    fun start(intervalMs: Long = LOOP_INTERVAL_MS) {
        if (loop?.isActive == true) return
        loop = scope.launch {
            while (isActive) {
                // The delay comes first, so the first background drain runs one interval after
                // start, not immediately.
                delay(intervalMs)
                runCatching { drainOnce() }
            }
        }
    }

    fun stop() {
        loop?.cancel()
        // Cleared so a later start() launches a fresh loop.
        loop = null
    }

    companion object {
        /** Background drain tick. */
        const val LOOP_INTERVAL_MS = 60_000L
    }
}
