package com.sysafen.driver.tickets

import com.google.gson.annotations.SerializedName
import com.sysafen.driver.data.remote.AttachmentRefRequest
import com.sysafen.driver.data.remote.CreateTicketRequest
import java.io.File

/** One on-disk queued ticket. [stagingDir] is the directory path for this ticket's staged attachments — see [homeDir]. */
data class QueuedTicket(
    @SerializedName("home") val stagingDir: String? = null,
    @SerializedName("ticket") val ticket: CreateTicketRequest? = null,
    @SerializedName("ticketId") val ticketId: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("uploaded") val uploaded: List<AttachmentRefRequest>? = null,
    @SerializedName("staged") val staged: List<StagedFile>? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("preview") val message: String? = null,
    @SerializedName("createdAt") val queuedAtMs: Long? = null,
) {
    /** The home dir, or null if absent/blank. */
    val homeDir: File? get() = stagingDir?.takeIf { it.isNotBlank() }?.let { File(it) }
}
