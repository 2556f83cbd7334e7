/*
 * Maps the config reply through Gson into one object whose fields are all nullable, so a partial
 * reply still parses. Two derived flags turn nullable values into plain booleans with opposite
 * defaults: a missing notModified reads as false, while a missing device or enabled value reads as
 * enabled.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Top-level config payload.
 */
data class AppConfigDto(
    @SerializedName("notModified") val notModified: Boolean? = null,
    @SerializedName("etag") val etag: String? = null,
    @SerializedName("configVersion") val configVersion: Int? = null,
    @SerializedName("generatedAt") val generatedAt: Long? = null,
    @SerializedName("serverTime") val serverTime: Long? = null,
    @SerializedName("features") val features: Map<String, FeatureStateDto>? = null,
    @SerializedName("ui") val ui: UiConfigDto? = null,
    @SerializedName("policy") val policy: PolicyDto? = null,
    @SerializedName("update") val update: UpdatePolicyDto? = null,
    @SerializedName("banners") val banners: List<BannerDto>? = null,
    @SerializedName("alerts") val alerts: List<AlertDto>? = null,
    @SerializedName("commands") val commands: List<CommandDto>? = null,
    @SerializedName("device") val device: DeviceStateDto? = null,
    @SerializedName("score") val score: ScoreSummaryDto? = null,
    @SerializedName("perfAlerts") val perfAlerts: PerfAlertsSummaryDto? = null,
    @SerializedName("notifications") val notifications: NotificationsSummaryDto? = null
) {
    /**
     * Comparing with true lets a null field yield false without a separate null check, so null and
     * false give the same result.
     */
    fun isNotModified(): Boolean = notModified == true

    // Only an explicit enabled=false disables the device.
    val deviceEnabled: Boolean get() = device?.enabled != false
}
