/*
 * Gson fills both fields from JSON, and either stays null when its key is missing.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class PerfAlertsListDto(
  @SerializedName("alerts")
  val alerts: List<PerfAlertDto>? = null,
  @SerializedName("counts")
  val counts: PerfAlertCountsDto? = null
)
