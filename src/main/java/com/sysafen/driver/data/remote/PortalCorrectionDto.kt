package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** An attendance correction request as the manager queue lists it. */
data class PortalCorrectionDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("employeeId") val employeeId: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("createdAt") val createdAt: Long? = null,
)
