/*
 * Describes one element of VehicleHistoryDto.history as Gson reads it. The from and to values stay
 * raw strings, and openStartUnknown and current default to false.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class VehicleHistoryItemDto(
  @SerializedName("plate") val plate: String? = null,
  @SerializedName("vehicleKey") val vehicleKey: String? = null,
  @SerializedName("from") val from: String? = null,
  @SerializedName("to") val to: String? = null,
  @SerializedName("openStartUnknown") val openStartUnknown: Boolean = false,
  @SerializedName("source") val source: String? = null,
  @SerializedName("current") val current: Boolean = false,
)
