package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * One location point as sent to the server and kept in the offline queue. The fix fields come
 * from the engine; TrackingContext.stamp fills in the identity and device fields.
 */
data class LocationPing(
    @SerializedName("lat") val lat: Double,
    @SerializedName("lng") val lng: Double,
    @SerializedName("accuracy") val accuracy: Float? = null,
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("speed") val speed: Float? = null,
    @SerializedName("provider") val provider: String? = null,
    @SerializedName("isMock") val isMock: Boolean = false,
    @SerializedName("accountId") val accountId: String? = null,
    @SerializedName("deviceId") val deviceId: String? = null,
    @SerializedName("sessionId") val sessionId: String? = null,
    @SerializedName("appVersion") val appVersion: String? = null,
    @SerializedName("batteryPercent") val batteryPercent: Int? = null,
    @SerializedName("charging") val charging: Boolean? = null,
    @SerializedName("networkType") val networkType: String? = null,
    @SerializedName("networkAvailable") val networkAvailable: Boolean? = null,
)
