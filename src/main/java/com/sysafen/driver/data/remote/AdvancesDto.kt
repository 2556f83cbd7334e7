package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * The driver's salary advances. When [available] is false, [reason] says why. The outstanding
 * total comes as [outstanding] or [totalOutstanding].
 */
data class AdvancesDto(
    @SerializedName("available") val available: Boolean = false,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("items") val items: List<AdvanceItemDto>? = null,
    @SerializedName("outstanding") val outstanding: Double? = null,
    @SerializedName("totalOutstanding") val totalOutstanding: Double? = null,
)
