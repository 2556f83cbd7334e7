/*
 * Gson request body for reporting an incident, nesting optional context, location and attachment
 * models.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Category has no default, so every caller must supply it.
 */
data class IncidentRequest(
    @SerializedName("category") val category: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("context") val context: IncidentContextDto? = null,
    @SerializedName("location") val location: IncidentLocationDto? = null,
    @SerializedName("attachments") val attachments: List<IncidentAttachmentDto>? = null,
    @SerializedName("idempotencyKey") val idempotencyKey: String? = null,
)
