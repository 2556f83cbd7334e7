package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Un ticket / reporte.
 */
data class TicketDto(
    @SerializedName("__key")        val key: String? = null,
    @SerializedName("type")         val type: String? = null,
    @SerializedName("message")      val message: String? = null,
    @SerializedName("status")       val status: String? = null,      // "closed" cuando ya no admite respuesta
    @SerializedName("createdAt")    val createdAt: Long? = null,
    @SerializedName("driverId")     val driverId: String? = null,
    @SerializedName("platform")     val platform: String? = null,
    @SerializedName("messages")     val messages: Map<String, TicketMessage>? = null,
    @SerializedName("advanceAmount") val advanceAmount: Double? = null,
    @SerializedName("advanceDate")  val advanceDate: String? = null,
    @SerializedName("advanceReason") val advanceReason: String? = null,
    @SerializedName("absenceDate")  val absenceDate: String? = null,
    @SerializedName("attachments")  val attachments: List<AttachmentDto>? = null,
    @SerializedName("updatedAt")    val updatedAt: Long? = null,
    @SerializedName("closedAt")     val closedAt: Long? = null,
) {
    /** El hilo admite contestación del conductor mientras no esté cerrado. */
    val isRepliable: Boolean get() = status != "closed"

    /** Mensajes del hilo ordenados cronológicamente (sin marca de tiempo cuentan como 0). */
    fun orderedMessages(): List<TicketMessage> =
        messages
            ?.values
            ?.sortedBy { it.at ?: 0L }
            ?: emptyList()
}
