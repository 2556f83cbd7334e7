package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Gson skips null fields by default, so a null alertIds list omits the "ids" key.
 */
data class PerfAlertsDeliveredRequest(
    @SerializedName("ids") val alertIds: List<String>? = null,
)
