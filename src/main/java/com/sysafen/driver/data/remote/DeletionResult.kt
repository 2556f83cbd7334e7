/*
 * Deletion response giving a status, whether access was revoked (false unless sent), and a
 * nullable list of retained entries.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class DeletionResult(
    @SerializedName("status") val status: String? = null,
    @SerializedName("accessRevoked") val accessRevoked: Boolean = false,
    @SerializedName("retained") val retained: List<String>? = null
)
