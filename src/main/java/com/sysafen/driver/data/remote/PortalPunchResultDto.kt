package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** The server's verdict on a check-in or check-out; [reasons] are HotelCodes reason codes. */
data class PortalPunchResultDto(
    @SerializedName("allowed") val allowed: Boolean? = null,
    @SerializedName("reasons") val reasons: List<String>? = null,
)
