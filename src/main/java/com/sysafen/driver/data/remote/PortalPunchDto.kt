/*
 * Describes, for Gson, one punch record sent to or received from the portal: its time, location
 * and accuracy, geofence result, mock flag, biometric and face-check data, device, note,
 * idempotency key, and correction details. Every field is nullable and defaults to null, so Kotlin
 * generates a no-argument constructor and any key absent from the JSON stays null.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Gson writes only the primary names `at` and `insideGeofence` when serializing, so `ts` and
 * `inside` are read but never written.
 */
data class PortalPunchDto(
    // Read from `at`, or from `ts` when `at` is absent.
    @SerializedName(value = "at", alternate = ["ts"]) val at: Long? = null,
    @SerializedName("clientTs") val clientTs: Long? = null,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
    @SerializedName("accuracy") val accuracy: Float? = null,
    // Read from `insideGeofence`, or from `inside` when it is absent.
    @SerializedName(value = "insideGeofence", alternate = ["inside"]) val insideGeofence: Boolean? = null,
    @SerializedName("distanceM") val distanceM: Double? = null,
    @SerializedName("mocked") val mocked: Boolean? = null,
    @SerializedName("biometricMethod") val biometricMethod: String? = null,
    @SerializedName("faceVerified") val faceVerified: Boolean? = null,
    @SerializedName("facePhoto") val facePhoto: String? = null,
    @SerializedName("deviceId") val deviceId: String? = null,
    @SerializedName("note") val note: String? = null,
    @SerializedName("idempotencyKey") val idempotencyKey: String? = null,
    @SerializedName("by") val by: String? = null,
    @SerializedName("correctedAt") val correctedAt: Long? = null,
    @SerializedName("source") val source: String? = null,
)
