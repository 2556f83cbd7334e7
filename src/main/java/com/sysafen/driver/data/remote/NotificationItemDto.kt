/*
 * Gson model of one notification: id, type, title, body, severity, the at and readAt Long values,
 * and an optional ActionDto.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so an absent key deserializes to null.
 */
data class NotificationItemDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("body") val body: String? = null,
    @SerializedName("severity") val severity: String? = null,
    @SerializedName("at") val at: Long? = null,
    @SerializedName("readAt") val readAt: Long? = null,
    @SerializedName("action") val action: ActionDto? = null
)
