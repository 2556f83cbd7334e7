package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Cuerpo de la contestación del conductor a un ticket. */
data class TicketReplyRequest(
    @SerializedName("text")           val text: String,
    @SerializedName("attachments")    val attachments: List<AttachmentRefRequest>? = null,
    @SerializedName("idempotencyKey") val idempotencyKey: String? = null,
)
