package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Gson skips null fields by default, so a null ids list omits the key.
 */
data class PerfAlertsDeliveredRequest(
    @SerializedName("ids") val ids: List<String>? = null,
)
