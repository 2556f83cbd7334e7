package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Which hotel and employee the portal session acts for. */
data class PortalScopeDto(
    @SerializedName("hotelId") val hotelId: String? = null,
    @SerializedName("employeeId") val employeeId: String? = null,
)
