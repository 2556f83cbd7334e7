/*
 * Describes the JSON body of a device health report, mapped with Gson: identity, app build,
 * device, network, battery, location permission, power state, queued pings, last sync time,
 * session, and config markers.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class DeviceHealthRequest(
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("driverId") val driverId: String? = null,
    @SerializedName("driverName") val driverName: String? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("appVersion") val appVersion: String? = null,
    @SerializedName("versionCode") val versionCode: Int? = null,
    @SerializedName("buildType") val buildType: String? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("manufacturer") val manufacturer: String? = null,
    @SerializedName("androidRelease") val androidRelease: String? = null,
    @SerializedName("sdkInt") val sdkInt: Int? = null,
    @SerializedName("networkType") val networkType: String? = null,
    @SerializedName("networkOnline") val networkOnline: Boolean? = null,
    @SerializedName("batteryLevel") val batteryLevel: Int? = null,
    @SerializedName("batteryCharging") val batteryCharging: Boolean? = null,
    @SerializedName("gpsEnabled") val gpsEnabled: Boolean? = null,
    @SerializedName("permissionGranted") val permissionGranted: Boolean? = null,
    @SerializedName("backgroundPermissionGranted") val backgroundPermissionGranted: Boolean? = null,
    @SerializedName("powerSaveMode") val powerSaveMode: Boolean? = null,
    @SerializedName("batteryOptimized") val batteryOptimized: Boolean? = null,
    @SerializedName("backgroundRestricted") val backgroundRestricted: Boolean? = null,
    @SerializedName("queuedPings") val queuedPings: Int? = null,
    @SerializedName("lastSyncAt") val lastSyncAt: Long? = null,
    @SerializedName("sessionId") val sessionId: String? = null,
    @SerializedName("configVersion") val configVersion: Int? = null,
    @SerializedName("configEtag") val configEtag: String? = null
)
