package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** A leave request; [from] and [to] are yyyy-MM-dd. */
data class PortalLeaveDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("employeeId") val employeeId: String? = null,
    @SerializedName("employeeName") val employeeName: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("from") val from: String? = null,
    @SerializedName("to") val to: String? = null,
    @SerializedName("days") val days: Int? = null,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("createdAt") val createdAt: Long? = null,
)
