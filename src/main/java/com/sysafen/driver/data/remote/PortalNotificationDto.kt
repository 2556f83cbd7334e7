package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Wire shape of a portal notification. Timestamps are carried as Long.
 */
data class PortalNotificationDto(
    @SerializedName("id")         val id: String? = null,
    @SerializedName("code")       val code: String? = null,
    @SerializedName("type")       val type: String? = null,
    @SerializedName("severity")   val severity: String? = null,
    @SerializedName("titleAr")    val titleAr: String? = null,
    @SerializedName("titleEn")    val titleEn: String? = null,
    @SerializedName("bodyAr")     val bodyAr: String? = null,
    @SerializedName("bodyEn")     val bodyEn: String? = null,
    @SerializedName("action")     val action: ActionDto? = null,
    @SerializedName("createdAt")  val createdAt: Long? = null,
    @SerializedName("readAt")     val readAt: Long? = null,
)
