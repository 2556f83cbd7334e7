/*
 * Carries account-side and registry-side values of employee number and name side by side, with a
 * linked flag that defaults to false and an optional breakdown of which fields differ.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and Gson leaves
 * missing keys at null or false.
 */
data class IdentityDto(
    @SerializedName("accountId") val accountId: String? = null,
    @SerializedName("employeeNumber") val employeeNumber: String? = null,
    @SerializedName("employeeNumberSource") val employeeNumberSource: String? = null,
    @SerializedName("linked") val linked: Boolean = false,
    @SerializedName("linkStatus") val linkStatus: String? = null,
    @SerializedName("registryEmployeeNumber") val registryEmployeeNumber: String? = null,
    @SerializedName("nameOnAccount") val nameOnAccount: String? = null,
    @SerializedName("nameInRegistry") val nameInRegistry: String? = null,
    @SerializedName("mismatch") val mismatch: IdentityMismatchDto? = null,
    @SerializedName("supportRoute") val supportRoute: String? = null,
)
