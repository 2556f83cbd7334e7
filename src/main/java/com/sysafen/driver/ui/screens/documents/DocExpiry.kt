package com.sysafen.driver.ui.screens.documents

import java.util.Locale

/**
 * Normalized expiry state of a document, mapped from the wire `expiryState`.
 */
enum class DocExpiry {
    EXPIRED, EXPIRING_SOON, VALID, UNKNOWN;

    /** Whether this state is expired or about to expire. */
    val needsAttention: Boolean get() = this == EXPIRED || this == EXPIRING_SOON

    /**
     * Lowercasing with Locale.US keeps a device locale such as Turkish from changing how "EXPIRED"
     * is matched.
     */
    companion object {
        /** Maps a raw expiry state, trimmed and case-insensitive; anything else is [UNKNOWN]. */
        fun of(raw: String?): DocExpiry = when (raw?.trim()?.lowercase(Locale.US)) {
            "expired" -> EXPIRED
            "expiring_soon" -> EXPIRING_SOON
            "valid" -> VALID
            else -> UNKNOWN
        }
    }
}
