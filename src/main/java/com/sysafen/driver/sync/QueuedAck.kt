package com.sysafen.driver.sync

import P.b
import com.sysafen.driver.data.remote.CommandAckRequest

/**
 * Queued command acknowledgement: the [commandId] it belongs to and the
 * [body] of the ack request.
 */
data class QueuedAck(
    @b("commandId") val commandId: String? = null,
    @b("body") val body: CommandAckRequest? = null,
)
