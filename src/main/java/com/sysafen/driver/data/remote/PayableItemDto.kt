package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** One driver-payable line with Arabic and English labels. */
data class PayableItemDto(
    @SerializedName("source") val source: String? = null,
    @SerializedName("labelAr") val labelAr: String? = null,
    @SerializedName("labelEn") val labelEn: String? = null,
    @SerializedName("amount") val amount: Double? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("reportId") val reportId: String? = null
)
