/*
 * Gson-mapped warning or suggestion entry in ScoreDto, with a code, severity and Arabic and
 * English text.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class ScoreNoteDto(
    @SerializedName("code")     val code: String? = null,
    @SerializedName("severity") val severity: String? = null,
    @SerializedName("textAr")   val textAr: String? = null,
    @SerializedName("textEn")   val textEn: String? = null,
)
