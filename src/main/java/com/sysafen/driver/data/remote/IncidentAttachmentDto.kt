package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Attachment reference of an incident, identified by its `fileId`.
 */
data class IncidentAttachmentDto(
    @SerializedName("fileId") val fileId: String? = null,
    @SerializedName("url")    val url: String? = null,
    @SerializedName("kind")   val kind: String? = null,
)
