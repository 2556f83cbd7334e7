/*
 * Maps one ticket thread message from JSON via Gson, reading the "ts" key into at.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Un mensaje dentro del hilo de un ticket. */
data class TicketMessage(
    @SerializedName("from")        val from: String? = null,
    @SerializedName("text")        val text: String? = null,
    @SerializedName("ts")          val at: Long? = null,
    @SerializedName("attachments") val attachments: List<AttachmentDto>? = null,
) {
    /**
     * True only for the exact sender "driver"; null gives false.
     */
    val isFromDriver: Boolean get() = from == "driver"
}
