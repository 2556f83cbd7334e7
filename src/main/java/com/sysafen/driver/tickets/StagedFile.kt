package com.sysafen.driver.tickets

import com.google.gson.annotations.SerializedName
import java.io.File

/** A staged attachment file, persisted inside a [QueuedTicket]. */
data class StagedFile(
    @SerializedName("path") val path: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("mime") val mime: String? = null,
    @SerializedName("size") val sizeBytes: Long? = null,
) {
    /** The staged local file, or null if the path is absent/blank. */
    val file: File? get() = path?.takeIf { it.isNotBlank() }?.let { File(it) }
}
