/*
 * Maps a vehicle history reply; available defaults to false and history to null, not empty.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class VehicleHistoryDto(
  @SerializedName("available") val available: Boolean = false,
  @SerializedName("reason") val reason: String? = null,
  @SerializedName("history") val history: List<VehicleHistoryItemDto>? = null,
)
