package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.StreamEvent

/**
 * Pure mapping from stream events ([StreamEvent]) to a repository-level [LiveSignal], plus the
 * coalesce window. [StreamEvent.Disconnected] and [StreamEvent.GaveUp] produce no signal.
 */
object LiveMapping {
    /** Coalesce window for live signals, in milliseconds. */
    const val COALESCE_MS = 400L

    /** The live signal an [event] carries, or null for connection events. */
    fun signalOf(event: StreamEvent): LiveSignal? =
        when (event) {
            is StreamEvent.Change ->
                event.node.trim().takeIf { it.isNotEmpty() }?.let { LiveSignal.Changed(it, event.recordId) }
            // A resync carries no record, so every screen refetches.
            is StreamEvent.Resync -> LiveSignal.ResyncAll(event.reason ?: "RESYNC")
            // An incomplete replay also requires a full refetch.
            is StreamEvent.Ready ->
                if (event.resyncRequired) LiveSignal.ResyncAll("REPLAY_INCOMPLETE") else null
            is StreamEvent.Disconnected, is StreamEvent.GaveUp -> null
        }

    /**
     * Whether [signal] should wake a screen watching [nodes]: a change only wakes screens watching
     * its node, a resync wakes every screen.
     */
    fun wakes(
        signal: LiveSignal,
        nodes: Set<String>
    ): Boolean =
        when (signal) {
            is LiveSignal.ResyncAll -> true
            is LiveSignal.Changed -> signal.node in nodes
        }
}
