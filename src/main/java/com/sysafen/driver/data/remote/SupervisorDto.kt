package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * The driver's supervisor. When [available] is false, [reason] says why (NO_SUPERVISOR,
 * NO_PHONE).
 */
data class SupervisorDto(
    @SerializedName("available") val available: Boolean = false,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("whatsappUrl") val whatsappUrl: String? = null,
)
