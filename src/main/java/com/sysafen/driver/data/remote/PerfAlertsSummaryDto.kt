/*
 * Gson maps the unread and pendingAck counts plus the latest alerts list, and any absent key stays
 * null.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class PerfAlertsSummaryDto(
  @SerializedName("unread")
  val unread: Int? = null,
  @SerializedName("pendingAck")
  val pendingAck: Int? = null,
  @SerializedName("latest")
  val latest: List<PerfAlertDto>? = null
)
