package com.sysafen.driver.perfalerts

import com.sysafen.driver.config.LocalizedText

/**
 * A delivery platform a performance alert refers to. [name] is the
 * bilingual human label carried on the alert.
 */
data class PerfAlertPlatform(
    val id: String = "",
    val name: LocalizedText = LocalizedText(),
) {
    /** Name for the active language, falling back to the platform id. */
    fun label(arabic: Boolean): String =
        name.get(arabic).ifBlank { id }
}
