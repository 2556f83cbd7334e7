/*
 * Gson summary that holds an unread count and a list of NotificationItemDto entries.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class NotificationsSummaryDto(
    @SerializedName("unread") val unread: Int? = null,
    @SerializedName("latest") val latest: List<NotificationItemDto>? = null
)
