/*
 * Holds one announcement parsed from JSON by Gson, with every field nullable, and picks the title,
 * body and timestamp to display for Arabic or non-Arabic readers.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class PortalAnnouncementDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("body") val body: String? = null,
    @SerializedName("titleAr") val titleAr: String? = null,
    @SerializedName("titleEn") val titleEn: String? = null,
    @SerializedName("bodyAr") val bodyAr: String? = null,
    @SerializedName("bodyEn") val bodyEn: String? = null,
    @SerializedName("hotelId") val hotelId: String? = null,
    @SerializedName("departmentId") val departmentId: String? = null,
    @SerializedName("pinned") val pinned: Boolean? = null,
    @SerializedName("expiresAt") val expiresAt: Long? = null,
    @SerializedName("ts") val ts: Long? = null,
    @SerializedName("createdAt") val createdAt: Long? = null,
    @SerializedName("createdBy") val createdBy: String? = null,
) {
    fun displayTitle(arabic: Boolean): String =
        if (arabic) {
            // Arabic falls back only to the neutral title, never to English; a blank titleAr
            // counts as missing, but a blank title is returned as is.
            titleAr?.takeIf { it.isNotBlank() } ?: title.orEmpty()
        } else {
            // e.g. titleEn "  ", title null, titleAr "x" gives "x".
            titleEn?.takeIf { it.isNotBlank() } ?: title ?: titleAr.orEmpty()
        }

    fun displayBody(arabic: Boolean): String =
        if (arabic) {
            bodyAr?.takeIf { it.isNotBlank() } ?: body.orEmpty()
        } else {
            bodyEn?.takeIf { it.isNotBlank() } ?: body ?: bodyAr.orEmpty()
        }

    /**
     * ts wins over createdAt; 0 when both are null.
     */
    val stampMs: Long get() = ts ?: createdAt ?: 0L
}
