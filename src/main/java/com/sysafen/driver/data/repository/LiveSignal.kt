package com.sysafen.driver.data.repository

/**
 * What a [com.sysafen.driver.data.remote.StreamEvent] means to the screens.
 *
 * - [Changed]: the data of a node changed on the server.
 * - [ResyncAll]: everything must be refetched.
 */
sealed interface LiveSignal {
    /**
     * Built by LiveMapping.signalOf, node is never blank; recordId may be null.
     */
    data class Changed(val node: String, val recordId: String?) : LiveSignal

    data class ResyncAll(val reason: String) : LiveSignal
}
