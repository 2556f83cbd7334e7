package com.sysafen.driver.location

import android.location.Location
import android.os.Build

/**
 * Fix times at or below this cutoff are treated as unset or bogus and replaced with the device's
 * current clock time.
 */
private const val MIN_PLAUSIBLE_EPOCH_MS = 1_262_304_000_000L // 2010-01-01

/**
 * Converte uma [Location] bruta do sistema no modelo interno da engine.
 */
fun Location.toEngineFix(): LocationFix = LocationFix(
    lat = latitude,
    lng = longitude,
    accuracy = if (hasAccuracy()) accuracy else null,
    timestamp = time.takeIf { it > MIN_PLAUSIBLE_EPOCH_MS } ?: System.currentTimeMillis(),
    speed = if (hasSpeed() && speed >= 0f) speed else null,
    provider = provider ?: "fused",
    isMock = isFromMockProvider || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && isMock),
)
