package com.sysafen.driver.incident

import com.sysafen.driver.data.remote.ApiFailureDto

/**
 * Process-wide record of the latest failed API calls: the endpoint label, the HTTP status (0 when
 * no reply came back) and the time. Only status codes are kept, never bodies. An incident report
 * attaches [recent] as its `recentApiFailures`.
 */
object ApiFailureLog {

    /** How many of the newest failures are kept; older ones are dropped first. */
    private const val MAX_ENTRIES = 20

    private val entries = ArrayDeque<ApiFailureDto>()

    /** Records one failure of [endpoint] with [statusCode] at [nowMs]. */
    @Synchronized
    fun record(endpoint: String, statusCode: Int, nowMs: Long) {
        entries.addLast(ApiFailureDto(endpoint = endpoint, code = statusCode, at = nowMs))
        while (entries.size > MAX_ENTRIES) entries.removeFirst()
    }

    /** The kept failures, oldest first. */
    @Synchronized
    fun recent(): List<ApiFailureDto> = entries.toList()
}
