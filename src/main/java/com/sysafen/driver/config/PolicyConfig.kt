package com.sysafen.driver.config

/** Fallback cadences + thresholds. Every field has a default so a missing/partial block is harmless. */
data class PolicyConfig(
    val maintenanceMode: Boolean = false,
    val maintenanceMessage: LocalizedText = LocalizedText(),
    /** Seconds. */
    val heartbeatIntervalSec: Int = 120,
    /** Seconds. */
    val locationMinIntervalSec: Int = 30,
    /** Seconds. */
    val locationMaxIntervalSec: Int = 300,
    /** Seconds. */
    val configRefreshSec: Int = 900,
    /** Max offline-queue rows. */
    val offlineQueueMax: Int = 2000,
    /** Upload ceiling in bytes. */
    val uploadMaxBytes: Long = 8L * 1024L * 1024L
)
