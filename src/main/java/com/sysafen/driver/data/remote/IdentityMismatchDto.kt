/*
 * Two flags, one for the employee number and one for the name, each false unless the JSON sets it
 * true.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class IdentityMismatchDto(
    @SerializedName("employeeNumber") val employeeNumber: Boolean = false,
    @SerializedName("name") val name: Boolean = false,
)
