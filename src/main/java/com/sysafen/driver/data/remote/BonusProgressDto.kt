/*
 * Holds the bonus progress payload that Gson reads from JSON under the SerializedName keys.
 * BonusTierDto supplies the current tier, the next tier and the full list of tiers.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key missing from the JSON keeps the value given here.
 */
data class BonusProgressDto(
    @SerializedName("available") val available: Boolean = false,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("driverType") val driverType: String? = null,
    @SerializedName("achieved") val achieved: Int = 0,
    @SerializedName("resetAt") val resetAt: Long? = null,
    @SerializedName("currentTier") val currentTier: BonusTierDto? = null,
    @SerializedName("nextTier") val nextTier: BonusTierDto? = null,
    @SerializedName("contractTarget") val contractTarget: Int? = null,
    @SerializedName("contractTargetReached") val contractTargetReached: Boolean? = null,
    @SerializedName("tiers") val tiers: List<BonusTierDto>? = null
)
