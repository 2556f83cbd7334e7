/*
 * Pairs a nullable list of inbox items with an optional counts object.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class InboxDto(
    @SerializedName("items") val items: List<InboxItemDto>? = null,
    @SerializedName("counts") val counts: InboxCountsDto? = null,
)
