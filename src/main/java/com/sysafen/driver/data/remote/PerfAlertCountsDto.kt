package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

// Conteos de alertas de rendimiento. Todos los campos nullable/defaults.
data class PerfAlertCountsDto(
    @SerializedName("new") val newCount: Int? = null,
    @SerializedName("unread") val unread: Int? = null,
    @SerializedName("acknowledged") val acknowledged: Int? = null,
    @SerializedName("resolved") val resolved: Int? = null,
    @SerializedName("escalated") val escalated: Int? = null,
    @SerializedName("total") val total: Int? = null
)
