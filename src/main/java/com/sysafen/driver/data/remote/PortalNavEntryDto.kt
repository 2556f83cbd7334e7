/*
 * Gson-mapped navigation entry that pairs a route and key with an icon and two titles, one of them
 * English (titleEn).
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class PortalNavEntryDto(
    @SerializedName("key") val key: String? = null,
    @SerializedName("route") val route: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("titleEn") val titleEn: String? = null,
    @SerializedName("icon") val icon: String? = null,
)
