package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * An app-control alert, inside app-config or from the alerts feed. Times are epoch millis; a
 * positive [readAt] means the driver has read it.
 */
data class AlertDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("severity") val severity: String? = null,
    @SerializedName("titleAr") val titleAr: String? = null,
    @SerializedName("titleEn") val titleEn: String? = null,
    @SerializedName("bodyAr") val bodyAr: String? = null,
    @SerializedName("bodyEn") val bodyEn: String? = null,
    @SerializedName("action") val action: ActionDto? = null,
    @SerializedName("createdAt") val createdAt: Long? = null,
    @SerializedName("expiresAt") val expiresAt: Long? = null,
    @SerializedName("readAt") val readAt: Long? = null,
)
