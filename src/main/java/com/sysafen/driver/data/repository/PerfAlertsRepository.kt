package com.sysafen.driver.data.repository

import com.google.gson.Gson
import com.sysafen.driver.data.remote.ApiEnvelope
import com.sysafen.driver.data.remote.LenientNumbers
import com.sysafen.driver.data.remote.PerfAlertAckResult
import com.sysafen.driver.data.remote.PerfAlertDto
import com.sysafen.driver.data.remote.PerfAlertsDeliveredRequest
import com.sysafen.driver.data.remote.SysaFenApi
import com.sysafen.driver.incident.ApiFailureLog
import com.sysafen.driver.perfalerts.PerfAlert
import com.sysafen.driver.perfalerts.PerfAlertCounts
import com.sysafen.driver.perfalerts.PerfAlertMapper
import com.sysafen.driver.perfalerts.PerfAlertPlatform
import com.sysafen.driver.perfalerts.PerfAlertView
import com.sysafen.driver.perfalerts.PerfAlertsStore
import com.sysafen.driver.sync.OutboxQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Performance alerts for the driver: `GET /driver/perf-alerts` with the status / platform /
 * severity / date + limit filters, behind an offline read-through cache.
 *
 *  - **acknowledge** (`POST /driver/perf-alerts/:id/ack`) marks a received alert done;
 *    **mark-read** (`POST /driver/perf-alerts/:id/read`) flags a viewed alert. Both are
 *    optimistic: the local store records the acknowledged / read state IMMEDIATELY, the
 *    backend call runs on the IO dispatcher, and on any failure the mark is queued in the
 *    shared outbox with a stable entry id (deduped) while the optimistic local state
 *    persists. A refusal reported inside a successful response surfaces in the outcome.
 *  - **mark-delivered** (`POST /driver/perf-alerts/delivered`) confirms alerts reached the
 *    phone. The ids land in the store's pending set first, the call is best-effort, and a
 *    failure is logged and queued in the outbox, never surfaced.
 *  - failures log the endpoint and the status code only ([ApiFailureLog]).
 *
 * PRIMARY READ: call [list]. It fetches the first page + server counts; when the call fails
 * it returns the page from the OFFLINE cache in [PerfAlertsStore], with counts derived from
 * the cache. A freshly fetched page is merged into the store. [cachedPage] returns the cache
 * page without touching the network.
 */
class PerfAlertsRepository(
    private val api: SysaFenApi,
    private val store: PerfAlertsStore,
    private val outbox: OutboxQueue,
    private val gson: Gson = LenientNumbers.gson(),
    /** Wall-clock provider (ms since epoch) for the failure-log timestamps. */
    private val clock: () -> Long = System::currentTimeMillis,
) {

    /**
     * The slice of the driver's alerts a caller wants. Every field is optional and null =
     * no filter. [limit] defaults to [DEFAULT_LIMIT].
     */
    data class Filter(
        val status: String? = null,
        val platform: String? = null,
        val severity: String? = null,
        /** Inclusive lower bound, compared with the alert's period key. */
        val from: String? = null,
        /** Inclusive upper bound, compared with the alert's period key. */
        val to: String? = null,
        val limit: Int = DEFAULT_LIMIT,
    )

    /** One rendered page plus the server counts it was computed against (or cache-derived). */
    data class Page(
        val alerts: List<PerfAlert>,
        val counts: PerfAlertCounts,
        /** True when this page came from the offline cache. */
        val fromCache: Boolean,
    )

    /**
     * Fetches the first page for [filter] and returns it ready to render:
     *  - SERVER: the returned page carries the server's counts and is merged into the
     *    offline cache.
     *  - CACHE fallback: on any failure the page is rebuilt from the cache by [cachedPage]
     *    (same [filter], narrowed by the optional [view]). [Page.fromCache] is true.
     * Every failure is recorded in [ApiFailureLog].
     */
    suspend fun list(filter: Filter = Filter(), view: PerfAlertView? = null): Page =
        withContext(Dispatchers.IO) {
            val data = try {
                val response = api.perfAlerts(
                    status = filter.status,
                    platform = filter.platform,
                    severity = filter.severity,
                    from = filter.from,
                    to = filter.to,
                    limit = filter.limit,
                )
                val envelope = response.body()
                // Success needs both an HTTP success status and `success == true` in the envelope.
                // A 2xx with `success:false` is logged with its status code and falls back to the
                // cache.
                val ok = response.isSuccessful && envelope?.success == true
                if (ok) {
                    // A successful envelope with null `data` also falls back to the cache, but
                    // nothing is logged.
                    envelope?.data
                } else {
                    ApiFailureLog.record(ENDPOINT_LIST, response.code(), clock())
                    null
                }
            } catch (t: Throwable) {
                // Status 0 marks a thrown failure with no HTTP response.
                ApiFailureLog.record(ENDPOINT_LIST, 0, clock())
                null
            }
            if (data == null) {
                cachedPage(filter, view)
            } else {
                // Merge the freshly fetched page into the offline cache and drop pending
                // delivered ids the server already reports as delivered.
                store.mergeCache(data.alerts)
                // Runs after the merge and only on the server path, so cache fallbacks never clear
                // pending ids.
                prunePendingDelivered(data.alerts)
                // Both this path and [cachedPage] pass alerts through `store.overlay`, so server
                // and cache pages carry the same local state.
                val page = store.overlay(PerfAlertMapper.alerts(data.alerts))
                Page(
                    alerts = page,
                    counts = PerfAlertMapper.counts(data.counts, page),
                    fromCache = false,
                )
            }
        }

    /**
     * The OFFLINE page straight from [PerfAlertsStore], with counts derived from the cache.
     * No network. Filtered by [filter] (`limit` applied last, over the filtered set) and
     * narrowed by the optional [view] mode.
     */
    fun cachedPage(filter: Filter = Filter(), view: PerfAlertView? = null): Page {
        val overlaid = store.overlay(PerfAlertMapper.alerts(store.cached()))
        val shown = overlaid
            .filter { alert ->
                val viewAllows = view == null || view.matches(alert)
                val typeAllows = filter.platform.isNullOrBlank() || alert.platform.id == filter.platform
                val severityAllows = filter.severity.isNullOrBlank() || alert.severity == filter.severity
                // Period keys compare as strings, so keys only order correctly when they share one
                // fixed-width format ("9" sorts after "10"). An alert with an empty period key
                // passes both bounds.
                val fromAllows = filter.from.isNullOrBlank() || alert.periodKey.isEmpty() || alert.periodKey >= filter.from
                val toAllows = filter.to.isNullOrBlank() || alert.periodKey.isEmpty() || alert.periodKey <= filter.to
                viewAllows && typeAllows && severityAllows && fromAllows && toAllows
            }
            .take(filter.limit)
        // Counts cover the whole overlaid cache, not the filtered and limited list, so they ignore
        // [filter], [view] and `limit`.
        return Page(
            alerts = shown,
            counts = PerfAlertCounts.of(overlaid),
            fromCache = true,
        )
    }

    /** The cached alert [id] with its local read / ack state, or null when the cache lacks it. No network. */
    fun cachedAlert(id: String): PerfAlert? =
        store.overlay(PerfAlertMapper.alerts(store.cached())).firstOrNull { it.id == id }

    /**
     * Marks a viewed alert read (`POST /driver/perf-alerts/:id/read`). The local store flag
     * is set IMMEDIATELY and the server call is best-effort; a failed call is queued.
     */
    suspend fun markRead(id: String): AckOutcome {
        // A blank id is refused before the store is touched, so no local flag is set and nothing
        // is queued.
        if (id.isBlank()) return AckOutcome.Refused("EMPTY_ID")
        // Set before the call, so the flag stays even when the call fails and the mark is queued
        // instead.
        store.markRead(id) // optimistic: the local read flag is set immediately
        return ack(
            id = id,
            endpoint = ENDPOINT_READ,
            kind = "perf_alert_read",
            outboxId = "perf-read-$id",
            call = { api.markPerfAlertRead(it) },
        )
    }

    /**
     * Acknowledges a received alert (`POST /driver/perf-alerts/:id/ack`). The local store
     * flag is set IMMEDIATELY and the server call is best-effort; a failed call is queued.
     */
    suspend fun acknowledge(id: String): AckOutcome {
        // Same guard as [markRead]: nothing is stored or queued for a blank id.
        if (id.isBlank()) return AckOutcome.Refused("EMPTY_ID")
        store.markAcked(id) // optimistic: the local ack flag is set immediately
        return ack(
            id = id,
            endpoint = ENDPOINT_ACK,
            kind = "perf_alert_ack",
            outboxId = "perf-ack-$id",
            call = { api.acknowledgePerfAlert(it) },
        )
    }

    /**
     * Marks alerts delivered (`POST /driver/perf-alerts/delivered`). Blank ids are skipped,
     * duplicates dropped, and at most [MAX_DELIVERED_BATCH] ids are sent. The ids enter
     * [PerfAlertsStore]'s pending set BEFORE the call; on success they are cleared, on
     * failure the receipt is queued in the outbox.
     */
    suspend fun markDelivered(ids: Collection<String>): Boolean = withContext(Dispatchers.IO) {
        // Blank ids are dropped and duplicates removed before the cap, so the cap counts distinct
        // ids. Ids past the cap are neither stored as pending nor sent.
        val batch = ids.filter { it.isNotBlank() }.distinct().take(MAX_DELIVERED_BATCH)
        // An empty batch counts as success, with no store write and no request.
        if (batch.isEmpty()) return@withContext true
        // The ids are stored as pending before the network call, so a crash or failure mid-call
        // leaves them for [flushPendingDelivered] to resend.
        store.addPendingDelivered(batch) // persisted before the call below
        val delivered = postDelivered(batch)
        if (delivered) {
            store.clearPendingDelivered(batch)
        } else {
            // The entry id is derived from the sorted ids, so the same batch is queued once.
            val entryId = "perf-delivered-" + Integer.toHexString(batch.sorted().joinToString("|").hashCode())
            val payload = gson.toJson(PerfAlertsDeliveredRequest(batch))
            enqueueOnce("perf_alert_delivered", payload, entryId)
        }
        delivered
    }

    /**
     * Sends up to [MAX_DELIVERED_BATCH] pending delivery receipts from the store and clears
     * them on success. Failures are only logged.
     */
    suspend fun flushPendingDelivered(): Boolean = withContext(Dispatchers.IO) {
        // Only the first [MAX_DELIVERED_BATCH] pending ids go out; the rest stay pending for later
        // calls. A failure here queues nothing, and the ids stay pending.
        val ids = store.pendingDelivered().toList().take(MAX_DELIVERED_BATCH)
        if (ids.isEmpty()) return@withContext true
        val delivered = postDelivered(ids)
        if (delivered) store.clearPendingDelivered(ids)
        delivered
    }

    /**
     * The distinct platforms the driver's CACHED alerts carry (blank ids skipped), sorted
     * by id.
     */
    fun knownPlatforms(): List<PerfAlertPlatform> = PerfAlertMapper.alerts(store.cached())
        .map { it.platform }
        .filter { it.id.isNotBlank() }
        .distinctBy { it.id }
        .sortedBy { it.id }

    // ------------------------------------------------------------------------------------
    // internals
    // ------------------------------------------------------------------------------------

    /**
     * Shared backend call + outbox queueing for the ack/read marks. The call runs on the IO
     * dispatcher. A successful `{success:true}` response yields [AckOutcome.Sent], or
     * [AckOutcome.Refused] when the result reports a refusal. Any other outcome is recorded
     * in [ApiFailureLog] and the mark is queued once under [outboxId] ([AckOutcome.Queued]).
     */
    private suspend fun ack(
        id: String,
        endpoint: String,
        kind: String,
        outboxId: String,
        call: suspend (String) -> Response<ApiEnvelope<PerfAlertAckResult>>,
    ): AckOutcome = withContext(Dispatchers.IO) {
        val result = try {
            call(id)
        } catch (t: Throwable) {
            null
        }
        if (result == null) {
            ApiFailureLog.record(endpoint, 0, clock()) // network / serialization failure
            // The outbox payload for ack/read marks is the bare id, not JSON.
            enqueueOnce(kind, id, outboxId)
            return@withContext AckOutcome.Queued
        }
        val envelope = result.body()
        if (result.isSuccessful && envelope != null && envelope.success) {
            val ackResult = envelope.data
            return@withContext if (ackResult != null && ackResult.isRefused()) {
                // A refusal does not undo the optimistic local flag set by the caller. A missing
                // reason becomes "NOT_FOUND".
                AckOutcome.Refused(ackResult.reason ?: "NOT_FOUND")
            } else {
                AckOutcome.Sent
            }
        }
        // Failure responses log only the status code, never the body.
        ApiFailureLog.record(endpoint, result.code(), clock())
        enqueueOnce(kind, id, outboxId)
        AckOutcome.Queued
    }

    /**
     * Enqueues [payload] under [entryId] unless an entry with that id is already pending.
     * Queue failures are swallowed.
     */
    private fun enqueueOnce(kind: String, payload: String, entryId: String) {
        // Queue errors are swallowed so they never change the outcome returned to the caller.
        runCatching {
            // Deduping on the entry id means repeated failures for the same mark or batch queue
            // one entry.
            if (!outbox.snapshot().any { it.entryId == entryId }) {
                outbox.enqueue(kind, payload, entryId)
            }
        }
    }

    /**
     * POSTs a delivery batch. Returns true ONLY on a `{success:true}` response; every
     * other outcome is recorded ([ApiFailureLog], status codes only) and reported false.
     */
    private suspend fun postDelivered(ids: List<String>): Boolean = try {
        val response = api.markPerfAlertsDelivered(PerfAlertsDeliveredRequest(alertIds = ids))
        val ok = response.isSuccessful && response.body()?.success == true
        // A 2xx with `success:false` is logged with its (successful) status code.
        if (!ok) ApiFailureLog.record(ENDPOINT_DELIVERED, response.code(), clock())
        ok
    } catch (t: Throwable) {
        ApiFailureLog.record(ENDPOINT_DELIVERED, 0, clock())
        false
    }

    /**
     * Drops pending delivered ids the just-fetched server page already carries a
     * `deliveredAt` for.
     */
    private fun prunePendingDelivered(alerts: List<PerfAlertDto?>?) {
        val pending = store.pendingDelivered()
        if (pending.isEmpty()) return
        // A null or non-positive `deliveredAt` counts as not yet delivered.
        val confirmed = (alerts ?: emptyList()).filterNotNull()
            .filter { !it.id.isNullOrBlank() && (it.deliveredAt ?: 0L) > 0 && it.id in pending }
            .map { it.id!! }
        if (confirmed.isNotEmpty()) store.clearPendingDelivered(confirmed)
    }

    companion object {
        /** Default page size for [Filter.limit]. */
        const val DEFAULT_LIMIT = 100

        /** The most ids sent in one delivered call. */
        const val MAX_DELIVERED_BATCH = 100

        /**
         * These strings are failure-log labels only; the requests go through [SysaFenApi].
         */
        private const val ENDPOINT_LIST = "GET /driver/perf-alerts"
        private const val ENDPOINT_READ = "POST /driver/perf-alerts/:id/read"
        private const val ENDPOINT_ACK = "POST /driver/perf-alerts/:id/ack"
        private const val ENDPOINT_DELIVERED = "POST /driver/perf-alerts/delivered"
    }
}
