package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.ApiEnvelope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.HeartbeatRequest
import com.sysafen.driver.data.remote.LocationBatchRequest
import com.sysafen.driver.data.remote.LocationPing
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.remote.SysaFenApi
import com.sysafen.driver.data.remote.TrackingStatusDto
import com.sysafen.driver.location.LocationQueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Sends location pings to the API, keeping those that could not be delivered in
 * [LocationQueue] and draining that backlog head-first.
 */
class LocationRepository(
    private val api: SysaFenApi,
    private val queue: LocationQueue,
) {

    /** Only one drain at a time; a second caller simply leaves the work to the first. */
    private val flushLock = Mutex()

    /**
     * Batch support is learned on the first 404 and remembered for the process
     * lifetime.
     */
    @Volatile
    private var batchSupported = true

    val queuedCount: Int get() = queue.size

    suspend fun heartbeat(request: HeartbeatRequest): Result<TrackingStatusDto?> =
        withContext(Dispatchers.IO) {
            runCatching {
                val res = api.heartbeat(request)
                val env = res.body()
                // A null envelope on a successful call yields a null status rather than an error.
                if (!res.isSuccessful || (env != null && !env.success)) throw errorFrom(res)
                env?.data
            }.recoverCatching { throw it.asAppError() }
        }

    suspend fun trackingStatus(): Result<TrackingStatusDto?> = withContext(Dispatchers.IO) {
        runCatching { api.trackingStatus().unwrap() }
            .recoverCatching { throw it.asAppError() }
    }

    /** Queues [ping] for a later flush without sending it. */
    fun enqueue(ping: LocationPing): Boolean = queue.enqueue(ping)

    /**
     * Delivers [ping] directly when nothing is queued; otherwise queues it behind
     * the backlog and drains the queue.
     */
    suspend fun push(ping: LocationPing): PushOutcome = withContext(Dispatchers.IO) {
        // Fast path: nothing is queued, so send this point directly.
        if (queue.isEmpty()) {
            return@withContext when (val first = send(ping)) {
                SendResult.Accepted -> PushOutcome.Sent
                // Retryable failure: keep the point for a later flush.
                is SendResult.Retryable -> if (queue.enqueue(ping)) {
                    PushOutcome.Queued(queue.size)
                } else {
                    PushOutcome.Duplicate
                }
                is SendResult.Rejected -> PushOutcome.Rejected(first.error)
            }
        }
        // A backlog already exists: this point goes to the tail and the queue is
        // drained head-first, so points reach the API in order.
        val newlyEnqueued = queue.enqueue(ping)
        // If another drain holds the lock, the report is busy. Its remaining count still includes
        // this point, so the result is Queued.
        val report = flushQueue()
        when {
            // This point was already queued by an earlier attempt.
            !newlyEnqueued -> PushOutcome.Duplicate
            // The queue emptied, so every point, this one included, was accepted.
            report.remaining == 0 -> PushOutcome.Sent
            else -> PushOutcome.Queued(report.remaining)
        }
    }

    /**
     * Drain the backlog. Reentrancy-safe via [flushLock]: a concurrent call returns
     * a busy report instead of sending the same points twice.
     */
    suspend fun flushQueue(): FlushReport = withContext(Dispatchers.IO) {
        // tryLock does not suspend. A concurrent caller gets a busy report with 0 sent and the
        // current queue size, and it does not wait.
        if (!flushLock.tryLock()) {
            // Another drain is in flight; leave the work to it.
            return@withContext FlushReport(0, queue.size, alreadyRunning = true)
        }
        try {
            var sent = 0
            var error: Throwable? = null
            while (true) {
                // A batch needs at least two points, so a lone point always goes through send.
                // After a 404, batchSupported stays false and every point is sent singly.
                if (batchSupported && queue.size > 1) {
                    val batch = queue.peekBatch(BATCH_SIZE)
                    when (val result = sendBatch(batch)) {
                        is SendResult.Accepted -> {
                            // Only the points that removeAccepted actually removes are counted.
                            // The loop then takes the next batch.
                            sent += queue.removeAccepted(batch)
                            continue
                        }
                        is SendResult.Retryable -> {
                            error = result.error
                            break
                        }
                        // A rejected batch falls back to sending the head on its own.
                        is SendResult.Rejected -> error = result.error
                    }
                } else {
                    // When the batch path is skipped, any error left by an earlier rejected batch
                    // is cleared before the single send of the head.
                    error = null
                }

                // Single delivery of the head.
                val head = queue.peek() ?: break
                when (val result = send(head)) {
                    SendResult.Accepted -> {
                        queue.removeHead(head)
                        sent++
                    }
                    is SendResult.Retryable -> {
                        error = result.error
                        // The head stays queued and the drain stops until a later flush.
                        break
                    }
                    is SendResult.Rejected -> {
                        // Unrecoverable for this point: drop it so the queue keeps moving.
                        queue.removeHead(head)
                        // The rejected head is already dropped, but the drain still stops. The
                        // points behind it wait for the next flush.
                        error = result.error
                        break
                    }
                }
            }
            FlushReport(sent, queue.size, error)
        } finally {
            // The lock is released in finally, so a throw or cancellation cannot leave later
            // drains reporting busy forever.
            flushLock.unlock()
        }
    }

    /** Throws an [ApiException] unless the call succeeded and the envelope reports no failure. */
    private fun accepted(response: Response<ApiEnvelope<Unit>>) {
        val envelope = response.body()
        // A successful response with no envelope counts as accepted.
        if (response.isSuccessful && (envelope == null || envelope.success)) return
        throw ApiException(
            response.code(),
            envelope?.code,
            envelope?.message ?: "\u062a\u0639\u0630\u0651\u0631 \u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u0645\u0648\u0642\u0639",
        )
    }

    /** One wire send, classified. */
    private suspend fun send(p: LocationPing): SendResult {
        return try {
            accepted(api.pushLocation(p))
            SendResult.Accepted
        } catch (t: Throwable) {
            classify(t.asAppError())
        }
    }

    /** One batch POST; a 404 marks the batch endpoint as unavailable. */
    private suspend fun sendBatch(points: List<LocationPing>): SendResult {
        return try {
            val res = api.pushLocationBatch(LocationBatchRequest(points))
            // This is checked before the generic error path because classify would treat a 404 as
            // Retryable. Returning Rejected makes the loop fall back to sending the head singly in
            // the same pass.
            if (res.code() == 404) {
                batchSupported = false
                return SendResult.Rejected(
                    ApiException(404, "NO_BATCH", "batch endpoint unavailable"),
                )
            }
            // A null body counts as accepted; only an explicit success == false fails.
            if (!res.isSuccessful || res.body()?.success == false) throw errorFrom(res)
            SendResult.Accepted
        } catch (t: Throwable) {
            classify(t.asAppError())
        }
    }

    /**
     * Errors that are not API errors, such as unexpected exceptions, are retried. A 400 is
     * rejected and a 503 is retried.
     */
    private fun classify(e: Throwable): SendResult = when (e) {
        is OfflineException -> SendResult.Retryable(e)
        is ApiException -> when {
            // Server errors, auth, timeouts, a missing endpoint, too-early and rate
            // limits are retried; any other API error rejects the point.
            e.httpStatus >= 500 || e.httpStatus == 401 || e.httpStatus == 404 ||
                e.httpStatus == 408 || e.httpStatus == 425 || e.httpStatus == 429 -> SendResult.Retryable(e)
            else -> SendResult.Rejected(e)
        }
        else -> SendResult.Retryable(e)
    }

    /** Snapshot of the backlog. */
    fun queuedPings(): List<LocationPing> = queue.snapshot()

    sealed interface SendResult {
        /** Confirmed by the backend. */
        data object Accepted : SendResult

        /** Keep queued; try again on a later drain. */
        data class Retryable(val error: Throwable) : SendResult

        /** Not retryable for this item. */
        data class Rejected(val error: Throwable) : SendResult
    }

    /**
     * For example, 101 queued points go out as two batches of 50, then one single send.
     */
    companion object {
        /** Maximum number of pings sent in one batch request. */
        const val BATCH_SIZE = 50
    }
}
