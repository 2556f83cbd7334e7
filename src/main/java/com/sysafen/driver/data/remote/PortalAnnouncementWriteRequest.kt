/*
 * Carries one non-null title and an optional single body with no Arabic or English variants;
 * hotelId, departmentId, pinned and expiresAt default to null.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class PortalAnnouncementWriteRequest(
    @SerializedName("title") val title: String,
    @SerializedName("body") val body: String? = null,
    @SerializedName("hotelId") val hotelId: String? = null,
    @SerializedName("departmentId") val departmentId: String? = null,
    @SerializedName("pinned") val pinned: Boolean? = null,
    @SerializedName("expiresAt") val expiresAt: Long? = null,
)
