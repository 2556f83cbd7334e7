package com.sysafen.driver.tickets

import com.google.gson.annotations.SerializedName

/** One failed queued ticket.
 *  Fields are nullable / defaulted so a partially-present row always parses. */
data class FailedTicket(
    @SerializedName("entryId") val entryId: String? = null,
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("payloadJson") val payloadJson: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("at") val at: Long? = null,
    // true marks a delivery notice rather than a failure.
    @SerializedName("delivered") val delivered: Boolean? = null,
    // How many attachments were dropped.
    @SerializedName("attachmentsDropped") val attachmentsDropped: Int? = null,
) {
    /** Present-and-true only; an absent record is treated as not-delivered. */
    val isDeliveryNotice: Boolean get() = delivered == true
}
