package com.sysafen.driver.data.repository

import com.google.gson.Gson
import com.sysafen.driver.data.remote.IncidentDto
import com.sysafen.driver.data.remote.IncidentLocationDto
import com.sysafen.driver.data.remote.IncidentRequest
import com.sysafen.driver.data.remote.LenientNumbers
import com.sysafen.driver.data.remote.SysaFenApi
import com.sysafen.driver.incident.ApiFailureLog
import com.sysafen.driver.incident.IncidentContextCollector
import com.sysafen.driver.sync.OutboxQueue
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Incident reporting: sends a report to the server and, when it cannot be delivered, keeps it in
 * the [OutboxQueue] for a later retry. Also lists the driver's reported incidents.
 */
class IncidentRepository(
    private val api: SysaFenApi,
    private val collector: IncidentContextCollector,
    private val outbox: OutboxQueue,
    /** Serializes a request that is queued in the outbox; [LenientNumbers.gson] by default. */
    private val gson: Gson = LenientNumbers.gson(),
    private val clock: () -> Long = System::currentTimeMillis
) {
    /**
     * Create an incident.
     *
     * @param category incident category; blank becomes "other".
     * @param description free-text note; blank becomes null.
     * @param location optional location of the incident.
     */
    suspend fun create(
        category: String,
        description: String? = null,
        location: IncidentLocationDto? = null
    ): IncidentOutcome =
        withContext(Dispatchers.IO) {
            // Whitespace-only input counts as blank, so "  " becomes "other"; surrounding spaces
            // are trimmed from any other value.
            val clean = category.trim().ifEmpty { "other" }
            val note = description?.trim()?.takeIf { it.isNotEmpty() }

            // A failing collector must not prevent the report from being sent.
            val context = runCatching { collector.collect() }.getOrNull()

            // The idempotency key is fixed before the first send, so a queued copy carries the
            // same key as the attempt.
            val request = IncidentRequest(clean, note, context, location, null, UUID.randomUUID().toString())

            // The server-assigned id when the report was delivered, null otherwise.
            val sentId =
                runCatching {
                    val response = api.createIncident(request)
                    val body = response.body()
                    // An HTTP success without a body whose success flag is true still counts as
                    // not delivered.
                    val delivered = response.isSuccessful && body?.success == true
                    if (!delivered) {
                        ApiFailureLog.record(ENDPOINT, response.code(), clock())
                    }
                    // A delivered report with no id gives "" rather than null, so it still counts
                    // as Sent.
                    if (delivered) body?.data?.id ?: "" else null
                }.getOrElse {
                    // Code 0 marks a thrown exception, where no HTTP response exists.
                    ApiFailureLog.record(ENDPOINT, 0, clock())
                    null
                }

            if (sentId != null) {
                IncidentOutcome.Sent(sentId)
            } else {
                // Not delivered: queue the same request under its idempotency key for a later retry.
                val entry =
                    runCatching {
                        val payload = gson.toJson(request)
                        // An enqueue failure is swallowed and the outcome is still Queued.
                        outbox.enqueue(
                            "incident",
                            payload,
                            request.idempotencyKey ?: UUID.randomUUID().toString()
                        )
                    }.getOrNull()
                // "" means the report was neither delivered nor stored in the outbox.
                IncidentOutcome.Queued(entry?.entryId ?: "")
            }
        }

    /**
     * The logged-in driver's reported incidents, newest first. Empty list on any failure, which is
     * recorded in [ApiFailureLog].
     */
    suspend fun list(): List<IncidentDto> =
        withContext(Dispatchers.IO) {
            runCatching {
                val response = api.incidents()
                val body = response.body()
                if (response.isSuccessful && body?.success == true) {
                    // Null entries are dropped, and entries without createdAt sort as 0, so they
                    // come last.
                    body?.data.orEmpty().filterNotNull().sortedByDescending { it.createdAt ?: 0L }
                } else {
                    ApiFailureLog.record("GET /driver/incidents", response.code(), clock())
                    emptyList()
                }
            }.getOrElse {
                ApiFailureLog.record("GET /driver/incidents", 0, clock())
                emptyList()
            }
        }

    private companion object {
        const val ENDPOINT = "POST /driver/incidents"
    }
}
