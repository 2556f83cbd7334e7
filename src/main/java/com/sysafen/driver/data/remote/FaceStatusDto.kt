/*
 * Face enrollment status read from JSON; each field is nullable, so a missing key leaves it null.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class FaceStatusDto(
    @SerializedName("enrolled") val enrolled: Boolean? = null,
    @SerializedName("enrolledAt") val enrolledAt: Long? = null,
    @SerializedName("employeeId") val employeeId: String? = null
)
