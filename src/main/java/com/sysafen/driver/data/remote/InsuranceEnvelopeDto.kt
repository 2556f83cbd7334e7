package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Wraps a single insurance record under the "insurance" key.
 */
data class InsuranceEnvelopeDto(
    @SerializedName("insurance") val insurance: InsuranceDto? = null,
)
