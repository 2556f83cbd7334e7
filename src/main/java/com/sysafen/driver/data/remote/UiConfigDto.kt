/*
 * Gson reads the UI configuration from JSON into nested DTOs.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Absent sections stay null; labels map string keys to localized text.
 */
data class UiConfigDto(
    @SerializedName("home") val home: HomeConfigDto? = null,
    @SerializedName("bottomNav") val bottomNav: List<NavItemDto>? = null,
    @SerializedName("banners") val banners: List<BannerDto>? = null,
    @SerializedName("labels") val labels: Map<String, LocalizedTextDto>? = null,
)
