/*
 * Gson model of the parameter set carried inside a CommandDto; a command fills only the fields it
 * uses, and any absent key stays null.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class CommandParamsDto constructor(
    @SerializedName("titleAr") val titleAr: String? = null,
    @SerializedName("titleEn") val titleEn: String? = null,
    @SerializedName("bodyAr") val bodyAr: String? = null,
    @SerializedName("bodyEn") val bodyEn: String? = null,
    @SerializedName("severity") val severity: String? = null,
    @SerializedName("reasonAr") val reasonAr: String? = null,
    @SerializedName("reasonEn") val reasonEn: String? = null,
    @SerializedName("messageAr") val messageAr: String? = null,
    @SerializedName("messageEn") val messageEn: String? = null,
    @SerializedName("reason") val reason: String? = null,
    @SerializedName("sessionId") val sessionId: String? = null,
    @SerializedName("minVersionCode") val minVersionCode: Int? = null,
)
