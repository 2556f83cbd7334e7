/*
 * Request body for creating a ticket; @SerializedName pins each JSON key, so renaming a property
 * leaves the wire format unchanged.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Only type and message are required; all other fields default to null.
 */
data class CreateTicketRequest(
    @SerializedName("type") val type: String,
    @SerializedName("message") val message: String,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("advanceAmount") val advanceAmount: Double? = null,
    @SerializedName("advanceDate") val advanceDate: String? = null,
    @SerializedName("advanceReason") val advanceReason: String? = null,
    @SerializedName("absenceDate") val absenceDate: String? = null,
    @SerializedName("attachments") val attachments: List<AttachmentRefRequest>? = null,
    @SerializedName("idempotencyKey") val idempotencyKey: String? = null
)
