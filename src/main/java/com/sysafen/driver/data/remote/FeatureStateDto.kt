/*
 * Feature flag state from JSON; enabled and variant are both nullable.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class FeatureStateDto(
    @SerializedName("enabled") val enabled: Boolean? = null,
    @SerializedName("variant") val variant: String? = null
)
