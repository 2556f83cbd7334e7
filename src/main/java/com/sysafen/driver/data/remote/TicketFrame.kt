package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Respuesta del servidor con el resultado y el ticket.
 */
internal class TicketFrame(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("ticket") val ticket: String? = null,
)
