package com.sysafen.driver.ui.screens.inbox

/**
 * Canonical severity vocabulary. [normalize] collapses any drift so the UI
 * only ever renders these four.
 */
object InboxSeverity {
    /**
     * Kept lowercase; normalize trims and lowercases its input first, so " Warning " maps to HIGH.
     */
    const val CRITICAL = "critical"
    const val HIGH = "high"
    const val MEDIUM = "medium"
    const val LOW = "low"

    /** Unknown / null => [MEDIUM]. */
    fun normalize(severity: String?): String = when (severity?.trim()?.lowercase()) {
        "critical", "danger", "error" -> CRITICAL
        "high", "warn", "warning" -> HIGH
        "low", "info", "notice" -> LOW
        else -> MEDIUM
    }
}
