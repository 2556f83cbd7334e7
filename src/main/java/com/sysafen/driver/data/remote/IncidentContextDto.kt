/*
 * Describes the app, device, network and tracking state that IncidentDto carries under its context
 * key, mapped to and from JSON by Gson through the SerializedName keys.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a key missing from the JSON leaves that
 * property null instead of failing, and recentApiFailures nests ApiFailureDto entries.
 */
data class IncidentContextDto(
    @SerializedName("appVersion") val appVersion: String? = null,
    @SerializedName("versionCode") val versionCode: Int? = null,
    @SerializedName("model") val model: String? = null,
    @SerializedName("androidRelease") val androidRelease: String? = null,
    @SerializedName("networkType") val networkType: String? = null,
    @SerializedName("networkOnline") val networkOnline: Boolean? = null,
    @SerializedName("gpsEnabled") val gpsEnabled: Boolean? = null,
    @SerializedName("batteryLevel") val batteryLevel: Int? = null,
    @SerializedName("trackingState") val trackingState: String? = null,
    @SerializedName("lastSyncAt") val lastSyncAt: Long? = null,
    @SerializedName("queuedPings") val queuedPings: Int? = null,
    @SerializedName("recentApiFailures") val recentApiFailures: List<ApiFailureDto>? = null
)
