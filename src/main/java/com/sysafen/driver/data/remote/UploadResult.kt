/*
 * Gson maps an upload response's docType and url, both nullable.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class UploadResult(
  @SerializedName("docType") val docType: String? = null,
  @SerializedName("url") val url: String? = null,
)
