/*
 * Gson-mapped record of one failed request: endpoint, numeric code and time, each nullable.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class ApiFailureDto(
    @SerializedName("endpoint") val endpoint: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("at") val at: Long? = null
)
