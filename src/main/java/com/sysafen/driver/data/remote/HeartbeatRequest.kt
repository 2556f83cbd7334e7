package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Heartbeat body sent to the server; `timestamp` and `lastFixAt` are epoch ms. */
data class HeartbeatRequest(
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("sessionId") val sessionId: String?,
    @SerializedName("appVersion") val appVersion: String,
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("state") val state: String,
    @SerializedName("tracking") val tracking: Boolean,
    @SerializedName("permissionGranted") val permissionGranted: Boolean,
    @SerializedName("backgroundPermissionGranted") val backgroundPermissionGranted: Boolean,
    @SerializedName("gpsEnabled") val gpsEnabled: Boolean,
    @SerializedName("networkOnline") val networkOnline: Boolean,
    @SerializedName("networkType") val networkType: String? = null,
    @SerializedName("battery") val battery: Int? = null,
    @SerializedName("batteryCharging") val batteryCharging: Boolean? = null,
    @SerializedName("powerSaveMode") val powerSaveMode: Boolean = false,
    @SerializedName("deviceIdle") val deviceIdle: Boolean = false,
    @SerializedName("batteryOptimized") val batteryOptimized: Boolean = false,
    @SerializedName("backgroundRestricted") val backgroundRestricted: Boolean = false,
    @SerializedName("oemRestrictionLikely") val oemRestrictionLikely: Boolean = false,
    @SerializedName("samplingIntervalMs") val samplingIntervalMs: Long? = null,
    @SerializedName("samplingProfile") val samplingProfile: String? = null,
    @SerializedName("queued") val queued: Int = 0,
    @SerializedName("lastFixAt") val lastFixAt: Long? = null,
)
