package com.sysafen.driver.data.remote

/**
 * What the [EventStream] reports: the server's own events (ready, change, resync) and the
 * connection's state (a reconnect is scheduled, or the stream gave up).
 */
sealed interface StreamEvent {
    /**
     * The stream is open. [resyncRequired] is true when the server could not replay from the
     * resume point, so everything must be refetched.
     */
    data class Ready(val streamId: String?, val resyncRequired: Boolean) : StreamEvent

    /** The record [recordId] (may be null) of [node] changed on the server. */
    data class Change(val node: String, val recordId: String?) : StreamEvent

    /** The server asks every watcher to refetch. */
    data class Resync(val reason: String?) : StreamEvent

    /** The connection dropped; attempt [attempt] follows after [delayMs]. */
    data class Disconnected(val attempt: Int, val delayMs: Long) : StreamEvent

    /** The retry budget is spent and the stream stops. */
    data class GaveUp(val reason: String) : StreamEvent
}
