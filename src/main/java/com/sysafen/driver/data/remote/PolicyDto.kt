/*
 * Gson maps a policy JSON object into these nullable settings, so every key is optional and any
 * missing one stays null for callers to default.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * uploadMaxBytes is a Long, so values above Int.MAX_VALUE parse without overflow, while the
 * interval and queue limits are Int.
 */
data class PolicyDto(
  @SerializedName("maintenanceMode")
  val maintenanceMode: Boolean? = null,
  @SerializedName("maintenanceMessageAr")
  val maintenanceMessageAr: String? = null,
  @SerializedName("maintenanceMessageEn")
  val maintenanceMessageEn: String? = null,
  @SerializedName("heartbeatIntervalSec")
  val heartbeatIntervalSec: Int? = null,
  @SerializedName("locationMinIntervalSec")
  val locationMinIntervalSec: Int? = null,
  @SerializedName("locationMaxIntervalSec")
  val locationMaxIntervalSec: Int? = null,
  @SerializedName("configRefreshSec")
  val configRefreshSec: Int? = null,
  @SerializedName("offlineQueueMax")
  val offlineQueueMax: Int? = null,
  @SerializedName("uploadMaxBytes")
  val uploadMaxBytes: Long? = null
)
