/*
 * Gson model of a note: text plus timestamp, both nullable.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class IncidentNoteDto(
    @SerializedName("text") val text: String? = null,
    @SerializedName("at") val at: Long? = null,
)
