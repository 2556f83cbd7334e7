/*
 * Gson maps one wallet alert: at is a nullable Long, type and channel strings.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class WalletAlertDto(
  @SerializedName("at") val at: Long? = null,
  @SerializedName("type") val type: String? = null,
  @SerializedName("channel") val channel: String? = null,
)
