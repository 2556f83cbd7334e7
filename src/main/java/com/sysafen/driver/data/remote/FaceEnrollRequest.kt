/*
 * Gson request body for face enrollment: a required photo string and an optional device id.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class FaceEnrollRequest(
    @SerializedName("facePhoto") val facePhoto: String,
    @SerializedName("deviceId") val deviceId: String? = null,
)
