package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Driver document entry.
 *
 *  The expiry fields (expiryState / expiresInDays / expiryDateIso / warnDays)
 *  are optional (nullable) and may be absent from the response. */
data class DocumentEntry(
    @SerializedName("url") val url: String? = null,
    @SerializedName("expiryDate") val expiryDate: String? = null,
    @SerializedName("uploadedAt") val uploadedAt: Long? = null,
    @SerializedName("name") val name: String? = null,
    /** Server classification of the expiry. */
    @SerializedName("expiryState") val expiryState: String? = null,
    /** Days left until expiry. Null = unknown. */
    @SerializedName("expiresInDays") val expiresInDays: Int? = null,
    /** ISO expiry date. */
    @SerializedName("expiryDateIso") val expiryDateIso: String? = null,
    /** Warn threshold in days. */
    @SerializedName("warnDays") val warnDays: Int? = null,
)
