/*
 * Gson-mapped model of one part of a driver score, as listed in ScoreDto's components, with labels
 * and hints in Arabic and English.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so JSON fields that are absent stay null.
 */
data class ScoreComponentDto(
    @SerializedName("key")       val key: String? = null,
    @SerializedName("labelAr")   val labelAr: String? = null,
    @SerializedName("labelEn")   val labelEn: String? = null,
    @SerializedName("weight")    val weight: Double? = null,
    @SerializedName("value")     val value: Double? = null,
    @SerializedName("points")    val points: Double? = null,
    @SerializedName("maxPoints") val maxPoints: Double? = null,
    @SerializedName("hintAr")    val hintAr: String? = null,
    @SerializedName("hintEn")    val hintEn: String? = null,
)
