/*
 * Holds the message key returned for a ticket reply.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class TicketReplied(
    @SerializedName("messageKey") val messageKey: String? = null,
)
