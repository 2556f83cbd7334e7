/*
 * Gson model of one navigation entry, with a route, Arabic and English titles, an icon, a feature
 * and an order.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a missing JSON key leaves that field null.
 */
data class NavItemDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("route") val route: String? = null,
    @SerializedName("titleAr") val titleAr: String? = null,
    @SerializedName("titleEn") val titleEn: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("feature") val feature: String? = null,
    @SerializedName("order") val order: Int? = null
)
