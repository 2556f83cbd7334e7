package com.sysafen.driver.data.remote

import java.util.Locale

/** Fallback JWT TTL in seconds when `expiresIn` is missing or unparseable. */
internal const val FALLBACK_EXPIRES_SECONDS: Long = 300L

/**
 * Parse a JWT `expiresIn` value into whole seconds.
 *
 * Accepts:
 *  - integer seconds: `"300"`, `"3600"`
 *  - human duration:  `"500ms"`, `"300s"`, `"15m"`, `"1h"`, `"30d"`, `"1w"`, `"1y"`
 *
 * Compound forms (`"1h30m"`) are NOT accepted. Returns null on any
 * unparseable / non-positive input.
 */
internal fun parseExpiresInSeconds(s: String?): Long? {
    if (s == null) return null
    val trimmed = s.trim().lowercase()
    if (trimmed.isEmpty()) return null
    // Plain integers return here, so "0" or "-5" yield null without reaching the unit pattern.
    trimmed.toLongOrNull()?.let { secs -> return secs.takeIf { it > 0 } }
    val m = Regex("""^(\d+(?:\.\d+)?)\s*(ms|s|m|h|d|w|y)$""").find(trimmed) ?: return null
    val n = m.groupValues[1].toDoubleOrNull() ?: return null
    // Truncates toward zero: "1.5h" gives 5400, but "500ms" gives 0 and so null. A year counts as
    // 365.25 days.
    return when (m.groupValues[2]) {
        "ms" -> n / 1000.0
        "s"  -> n
        "m"  -> n * 60
        "h"  -> n * 3600
        "d"  -> n * 86_400
        "w"  -> n * 604_800
        "y"  -> n * 31_557_600
        else -> return null
    }.toLong().takeIf { it > 0 }
}
