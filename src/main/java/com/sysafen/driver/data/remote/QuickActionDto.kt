/*
 * Describes one quick-action entry parsed by Gson, with Arabic and English titles, an icon, a
 * feature, an order value and a nested ActionDto.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so any missing key leaves its property null.
 */
data class QuickActionDto(
    @SerializedName("id")       val id: String?         = null,
    @SerializedName("titleAr")  val titleAr: String?    = null,
    @SerializedName("titleEn")  val titleEn: String?    = null,
    @SerializedName("icon")     val icon: String?       = null,
    @SerializedName("feature")  val feature: String?    = null,
    @SerializedName("order")    val order: Int?         = null,
    @SerializedName("action")   val action: ActionDto?  = null
)
