package com.sysafen.driver.data.remote

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import okhttp3.Authenticator
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.BufferedSource
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlin.random.Random

class EventStream(
    client: OkHttpClient,
    private val baseUrl: String = NetworkModule.BASE_URL,
    private val random: Random = Random.Default
) {
    // Ticket minting is a one-shot POST on the client as given.
    private val ticketClient = client
    // SSE stream is a long-lived read — 80s READ timeout, no authenticator (the
    // query-param ticket is the credential) and no HttpLoggingInterceptor.
    private val streamClient = client.newBuilder()
        .readTimeout(STREAM_READ_TIMEOUT_S, TimeUnit.SECONDS)
        .authenticator(Authenticator.NONE)
        .apply { interceptors().removeAll { it::class.java.name.contains("HttpLoggingInterceptor") } }
        .build()
    private val gson get() = LenientNumbers.gson()

    /**
     * Streams events, reconnecting with backoff until the attempt budget is exhausted.
     * Cancelling the collection cancels the OkHttp call (via invokeOnCompletion), so a
     * blocked read unwinds even though OkHttp's execute() blocks.
     */
    fun events(nodes: Set<String>): Flow<StreamEvent> = flow {
        var lastEventId: String? = null
        var failures = 0
        var everConnected = false
        while (true) {
            if (!currentCoroutineContext().isActive) return@flow
            // Any exception from the connection ends the run with a null result, and lastEventId
            // then keeps its previous value. Exceptions thrown by the collector are rethrown.
            var downstream: Throwable? = null
            val pump = runCatching {
                connectAndPump(nodes, lastEventId) {
                    try {
                        emit(it)
                    } catch (t: Throwable) {
                        downstream = t
                        throw t
                    }
                }
            }.getOrNull()
            downstream?.let { throw it }
            // runCatching also swallows CancellationException, so cancellation is rethrown here
            // instead of being counted as a failed attempt.
            currentCoroutineContext().ensureActive()
            pump?.let { lastEventId = it.lastEventId }
            if (pump?.connected == true) {
                everConnected = true
                if (pump.heldMs >= STABLE_MS) failures = 0 // reset only after a stable session
            }
            // Attempts are numbered from 1 across consecutive unstable runs. For example, a
            // session held for 45s resets failures to 0, so the next delay uses attempt 1 again.
            val attempt = failures + 1
            if (SseBackoff.exhausted(attempt)) break
            val delayMs = SseBackoff.delayMs(attempt, random.nextDouble())
            emit(StreamEvent.Disconnected(attempt, delayMs))
            delay(delayMs)
            failures = attempt
        }
        // The reason tells apart "never got a 2xx body" from "connected at least once, then ran
        // out of attempts".
        emit(StreamEvent.GaveUp(if (everConnected) "STREAM_UNAVAILABLE" else "NEVER_CONNECTED"))
    }

    class PumpResult(val connected: Boolean, val lastEventId: String?, val heldMs: Long = 0)

    private suspend fun connectAndPump(
        nodes: Set<String>,
        lastEventId: String?,
        emit: suspend (StreamEvent) -> Unit
    ): PumpResult {
        val ticket = fetchTicket()
            ?: return PumpResult(connected = false, lastEventId = lastEventId) // a failed ticket mint counts against the budget, like a non-2xx stream open
        val url = (baseUrl.trimEnd('/') + "/api/v1/data/_events").toHttpUrl().newBuilder()
            .addQueryParameter("ticket", ticket)
            .apply { if (nodes.isNotEmpty()) addQueryParameter("nodes", nodes.sorted().joinToString(",")) }
            .apply { if (!lastEventId.isNullOrBlank()) addQueryParameter("lastEventId", lastEventId) }
            .build()
        val request = Request.Builder()
            .url(url)
            .header("Accept", "text/event-stream")
            .header("Cache-Control", "no-cache")
            .build()
        val call = streamClient.newCall(request)
        /**
         * The handler sits on the collector's job, which outlives this run, so it must be disposed
         * on every exit. Otherwise one handler would pile up per reconnect.
         */
        val registration = coroutineContext.job.invokeOnCompletion { call.cancel() }
        var last = lastEventId
        var connected = false
        var connectedAt = 0L // set only once the stream is 2xx with a body
        try {
            // execute() blocks, so it runs on the IO dispatcher.
            withContext(Dispatchers.IO) { call.execute() }.use { response ->
                if (!response.isSuccessful) return PumpResult(false, last) // e.g. 401 → counts as a failed attempt
                val body = response.body ?: return PumpResult(false, last)
                connected = true
                connectedAt = System.nanoTime()
                val source = body.source()
                val parser = SseFrameParser()
                frames@ while (coroutineContext.isActive) {
                    val line = withContext(Dispatchers.IO) { readLine(source) } ?: break // null = stream closed or read failed → reconnect with lastEventId
                    val frame = parser.accept(line) ?: continue
                    // The id is taken before dispatch, so ignored or malformed events still
                    // advance the resume point.
                    frame.id?.let { last = it }
                    when (frame.event) {
                        "ready" -> {
                            val r = runCatching { gson.fromJson(frame.data, ReadyFrame::class.java) }.getOrNull()
                            // The flag is true unless replay is exactly "ok", which includes an
                            // unparseable frame.
                            emit(StreamEvent.Ready(r?.streamId, r?.replay != "ok"))
                        }
                        "change" -> {
                            val c = runCatching { gson.fromJson(frame.data, ChangeFrame::class.java) }.getOrNull()
                            // Change frames without a node are dropped.
                            if (!c?.node.isNullOrBlank()) emit(StreamEvent.Change(c!!.node!!, c.recordId))
                        }
                        "resync" -> {
                            val r = runCatching { gson.fromJson(frame.data, ResyncFrame::class.java) }.getOrNull()
                            emit(StreamEvent.Resync(r?.reason))
                        }
                        "reauth" -> break@frames // server asks for a new connection → reconnect with lastEventId
                        // other events are ignored
                    }
                }
            }
        } catch (e: IOException) {
            // an I/O failure ends this run; the result below reports how far it got
        } finally {
            // Each run registers a fresh handler, so this one is removed here.
            registration.dispose()
            // Cancelling on every exit path also tears the call down after early returns and I/O
            // failures.
            call.cancel()
        }
        /**
         * heldMs is 0 when no 2xx body was seen. Otherwise it is the session length, for example
         * 31_000 for 31s, which is at least STABLE_MS and so resets the budget.
         */
        return PumpResult(connected, last, if (connectedAt != 0L) (System.nanoTime() - connectedAt) / 1_000_000 else 0)
    }

    /** Mints a stream ticket — any failure yields null, which ends this run (the loop
     *  retries with backoff). */
    private suspend fun fetchTicket(): String? = withContext(Dispatchers.IO) {
        val charset = JSON.charset() ?: Charsets.UTF_8
        // If JSON declares no charset, utf-8 is appended, so the header always matches the charset
        // used to encode the bytes.
        val mediaType = if (JSON.charset() == null) "$JSON; charset=utf-8".toMediaType() else JSON
        val bytes = "{}".toByteArray(charset)
        val request = Request.Builder()
            .url(baseUrl.trimEnd('/') + "/api/v1/data/_events/ticket")
            .post(bytes.toRequestBody(mediaType, 0, bytes.size))
            .build()
        runCatching {
            ticketClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@use null
                val ticket = gson.fromJson(response.body?.string(), TicketFrame::class.java)
                // `success` must be explicitly true before the ticket is used.
                if (ticket?.success != true) return@use null
                ticket.ticket?.takeIf { it.isNotBlank() }
            }
        }.getOrNull()
    }

    /** Returns null when the read fails (e.g. after the call is cancelled), which ends
     *  the frame loop. */
    private fun readLine(source: BufferedSource): String? = runCatching { source.readUtf8Line() }.getOrNull()

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
        // Read timeout of the long-lived stream, in seconds.
        const val STREAM_READ_TIMEOUT_S = 80L
        // A connected session held at least this long resets the failure budget.
        const val STABLE_MS = 30_000L
    }
}
