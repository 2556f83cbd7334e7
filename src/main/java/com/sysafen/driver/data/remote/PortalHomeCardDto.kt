package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * PortalHomeFlatDto uses this shape for both cards and quick actions.
 */
data class PortalHomeCardDto(
    @SerializedName("key")        val key: String? = null,
    @SerializedName("route")      val route: String? = null,
    @SerializedName("title")      val title: String? = null,
    @SerializedName("titleEn")    val titleEn: String? = null,
    @SerializedName("icon")       val icon: String? = null,
    @SerializedName("permission") val permission: String? = null,
    @SerializedName("style")      val style: String? = null,
    @SerializedName("badge")      val badge: String? = null,
) {
    /**
     * Prefers [title] when [isAr] is set and [titleEn] otherwise; a missing
     * or blank preferred title falls back to the other one, then to "".
     */
    fun title(isAr: Boolean): String {
        // Only the preferred title is blank-checked: with isAr, title " " and titleEn "", the
        // result is "".
        val primary = if (isAr) {
            (title?.takeIf { it.isNotBlank() } ?: titleEn)
        } else {
            (titleEn?.takeIf { it.isNotBlank() } ?: title)
        }
        return primary ?: ""
    }
}
