package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** A home screen card as sent by the server. */
data class HomeCardDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("titleAr") val titleAr: String? = null,
    @SerializedName("titleEn") val titleEn: String? = null,
    @SerializedName("feature") val feature: String? = null,
    @SerializedName("order") val order: Int? = null,
    @SerializedName("style") val style: String? = null,
    @SerializedName("action") val action: ActionDto? = null,
    @SerializedName("visible") val visible: Boolean? = null,
)
