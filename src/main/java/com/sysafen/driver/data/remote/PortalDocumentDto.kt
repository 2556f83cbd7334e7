package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** One of the employee's documents; the portal keys them by slot. */
data class PortalDocumentDto(
    @SerializedName("type") val type: String? = null,
)
