package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Request body for a portal punch.
 */
data class PortalPunchRequest(
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
    @SerializedName("accuracy") val locationAccuracyM: Float? = null,
    @SerializedName("deviceId") val deviceId: String? = null,
    @SerializedName("clientTs") val checkedAt: Long? = null,
    @SerializedName("idempotencyKey") val idempotencyKey: String? = null,
    @SerializedName("note") val note: String? = null,
    @SerializedName("isMock") val isMockLocation: Boolean? = null,
    @SerializedName("biometricMethod") val biometricMethod: String? = null,
    @SerializedName("faceVerified") val faceVerified: Boolean? = null,
    @SerializedName("facePhoto") val facePhoto: String? = null,
    @SerializedName("livenessChallengeId") val livenessChallengeId: String? = null,
    @SerializedName("livenessNonce") val livenessAnswerNonce: String? = null,
    @SerializedName("livenessSignature") val livenessAnswerSignature: String? = null
)
