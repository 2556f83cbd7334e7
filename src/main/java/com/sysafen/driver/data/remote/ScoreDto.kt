package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Driver score with its component breakdown, warnings and suggestions. */
data class ScoreDto(
    @SerializedName("driverId")      val driverId: String? = null,
    @SerializedName("score")         val score: Int? = null,
    @SerializedName("band")          val band: String? = null,
    @SerializedName("trend")         val trend: String? = null,
    @SerializedName("previousScore") val previousScore: Int? = null,
    @SerializedName("computedAt")    val computedAt: Long? = null,
    @SerializedName("periodStart")   val periodStart: Long? = null,
    @SerializedName("periodEnd")     val periodEnd: Long? = null,
    @SerializedName("advisoryOnly")  val advisoryOnly: Boolean? = null,
    @SerializedName("components")    val components: List<ScoreComponentDto>? = null,
    @SerializedName("warnings")      val warnings: List<ScoreNoteDto>? = null,
    @SerializedName("suggestions")   val suggestions: List<ScoreNoteDto>? = null,
) {
    /** True when there is neither a score nor any components. */
    val isEmpty: Boolean get() = score == null && (components.isNullOrEmpty())
}
