/*
 * Gson-mapped monthly payable group: a month label, its total and its item list, all nullable.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class PayableMonthDto(
    @SerializedName("month") val month: String? = null,
    @SerializedName("total") val total: Double? = null,
    @SerializedName("items") val items: List<PayableItemDto>? = null
)
