/*
 * Maps the backend account profile through Gson and derives cleaned-up names for display.
 * displayName picks the first usable name, and shortName builds on it by keeping at most two
 * words.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Account profile as returned by the backend.
 * [displayName] and [shortName] have no backing field, so Gson ignores them.
 */
data class AccountDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("ownerName") val ownerName: String? = null,
    @SerializedName("actualUserName") val actualUserName: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("actualIqama") val actualIqama: String? = null,
    @SerializedName("platform") val platform: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("wallet") val wallet: Double? = null,
    @SerializedName("totalOrders") val totalOrders: Int? = null,
    @SerializedName("hours") val hours: Double? = null,
    @SerializedName("onTimeRate") val onTimeRate: Double? = null,
    @SerializedName("vehicleType") val vehicleType: String? = null,
    @SerializedName("photo") val photo: String? = null,
) {
    /** First trimmed name of at least two characters that is not a placeholder, else "". */
    val displayName: String
        get() {
            // actualUserName is tried before ownerName; nulls are dropped, while blank values
            // survive here and fail the length check below.
            val candidates = listOfNotNull(actualUserName, ownerName)
                .map { it.trim() }
            // Matching ignores case, so " Admin " is trimmed, lowercased and rejected; with
            // actualUserName "x" and ownerName "Ali Hassan" the result is "Ali Hassan".
            return candidates.firstOrNull { name ->
                name.length >= 2 && name.lowercase(Locale.US) !in PLACEHOLDER_NAMES
            } ?: ""
        }

    /**
     * "Ali  bin Hassan" becomes "Ali bin"; an empty displayName gives "" because split yields one
     * blank part that the filter drops.
     */
    val shortName: String
        get() = displayName
            .split(WHITESPACE)
            .filter { it.isNotBlank() }
            .take(2)
            .joinToString(" ")

    private companion object {
        val WHITESPACE = Regex("\\s+")
        // Entries are lowercase because candidates are lowercased before the lookup.
        val PLACEHOLDER_NAMES = setOf(
            "test",
            "tests",
            "demo",
            "driver",
            "user",
            "admin",
            "sample",
            "n/a",
            "null",
            "none",
            "-",
            "--",
            "no name",
        )
    }
}
