/*
 * Gson fills the count from the JSON "delivered" key; a missing key leaves null.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class PerfAlertsDeliveredResult(
  @SerializedName("delivered")
  val delivered: Int? = null
)
