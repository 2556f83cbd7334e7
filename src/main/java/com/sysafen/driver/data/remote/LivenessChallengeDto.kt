package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * A single-use liveness challenge for the face check-in: the [actions] to perform, and the
 * [nonce] and [signature] the punch sends back.
 */
data class LivenessChallengeDto(
    @SerializedName("challengeId") val challengeId: String? = null,
    @SerializedName("nonce") val nonce: String? = null,
    @SerializedName("signature") val signature: String? = null,
    @SerializedName("actions") val actions: List<String>? = null,
)
