/*
 * Gson-mapped banner: a severity, title and body text in Ar and En variants, an optional feature
 * and ActionDto, startsAt and endsAt, and a dismissible flag.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so any key absent from the JSON, including one
 * language's text, reads as null.
 */
data class BannerDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("severity") val severity: String? = null,
    @SerializedName("titleAr") val titleAr: String? = null,
    @SerializedName("titleEn") val titleEn: String? = null,
    @SerializedName("bodyAr") val bodyAr: String? = null,
    @SerializedName("bodyEn") val bodyEn: String? = null,
    @SerializedName("feature") val feature: String? = null,
    @SerializedName("action") val action: ActionDto? = null,
    @SerializedName("startsAt") val startsAt: Long? = null,
    @SerializedName("endsAt") val endsAt: Long? = null,
    @SerializedName("dismissible") val dismissible: Boolean? = null
)
