package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Driver identity packet. */
data class DriverIdentity(
    @SerializedName("accountId")
    val accountId: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("platform")
    val platform: String = "ninja",
    @SerializedName("profilePhoto")
    val profilePhoto: String? = null,
)
