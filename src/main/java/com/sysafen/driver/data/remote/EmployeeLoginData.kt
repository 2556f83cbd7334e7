package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Login `data` payload. The profile may arrive under `user` or `employee`;
 * [subject] prefers `user`.
 */
data class EmployeeLoginData(
    @SerializedName(value = "accessToken") val accessToken: String,
    @SerializedName(value = "refreshToken") val refreshToken: String,
    // Either a duration string ("30d", "15m", "1h") or plain seconds ("300").
    // See [com.sysafen.driver.data.remote.parseExpiresInSeconds].
    @SerializedName(value = "expiresIn") val expiresIn: String? = null,
    @SerializedName(value = "user") val user: PortalEmployeeDto? = null,
    @SerializedName(value = "employee") val employee: PortalEmployeeDto? = null,
) {
    /**
     * Falls back to `employee` only when `user` is null. Yields null when neither is present, so
     * callers must handle a missing profile.
     */
    val subject: PortalEmployeeDto? get() = user ?: employee
}
