/*
 * Models one incident record as Gson reads it, nesting context, location, attachment and note
 * types. Every field is nullable, so partial JSON still maps, and identity gives callers one
 * string to key a record by.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * The key property is read from the "__key" JSON name. For identity, id "a1" gives "a1", id "  "
 * with key "k9" gives "k9", and both null gives "", so records lacking both share the same
 * identity.
 */
data class IncidentDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("__key") val key: String? = null,

    @SerializedName("driverId") val driverId: String? = null,
    @SerializedName("driverName") val driverName: String? = null,

    @SerializedName("category") val category: String? = null,
    @SerializedName("description") val description: String? = null,

    @SerializedName("createdAt") val createdAt: Long? = null,
    @SerializedName("status") val status: String? = null,

    @SerializedName("context") val context: IncidentContextDto? = null,
    @SerializedName("location") val location: IncidentLocationDto? = null,
    @SerializedName("attachments") val attachments: List<IncidentAttachmentDto>? = null,

    @SerializedName("ackedAt") val ackedAt: Long? = null,
    @SerializedName("closedAt") val closedAt: Long? = null,

    @SerializedName("notes") val notes: List<IncidentNoteDto>? = null
) {
    // Non-blank id if present, otherwise the key (or empty)
    val identity: String
        get() = id?.takeIf { it.isNotBlank() } ?: key.orEmpty()
}
