/*
 * Holds two integer counters that read as zero when their keys are missing.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class InboxCountsDto(
    @SerializedName("unread") val unread: Int = 0,
    @SerializedName("deviceTracked") val deviceTracked: Int = 0,
)
