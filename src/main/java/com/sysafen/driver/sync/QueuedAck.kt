package com.sysafen.driver.sync

import com.google.gson.annotations.SerializedName
import com.sysafen.driver.data.remote.CommandAckRequest

/**
 * Queued command acknowledgement: the [commandId] it belongs to and the
 * [body] of the ack request.
 */
data class QueuedAck(
    @SerializedName("commandId") val commandId: String? = null,
    @SerializedName("body") val body: CommandAckRequest? = null,
)
