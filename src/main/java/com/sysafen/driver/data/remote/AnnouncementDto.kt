package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * A driver announcement. [type] picks the heading (warning, danger, success); [ts] is epoch millis.
 * The list shows only [active] entries.
 */
data class AnnouncementDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("content") val content: String = "",
    @SerializedName("ts") val ts: Long? = null,
    @SerializedName("urgent") val urgent: Boolean = false,
    @SerializedName("active") val active: Boolean = true,
)
