package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Compact driver score summary. */
data class ScoreSummaryDto(
    @SerializedName("score") val score: Int? = null,
    @SerializedName("band")  val band: String? = null,
    @SerializedName("trend") val trend: String? = null,
)
