package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** A text in Arabic and English; either may be missing. */
data class LocalizedTextDto(
    @SerializedName("ar") val ar: String? = null,
    @SerializedName("en") val en: String? = null,
)
