/*
 * Lists every effect a resolved device command can have as a sealed hierarchy, so a `when` over it
 * must handle each case; only Notify carries data.
 */
package com.sysafen.driver.device

import com.sysafen.driver.config.LocalizedText

/** The concrete effect a resolved command should have. */
sealed class CommandEffect {
    object ForceLogout : CommandEffect()
    object RefreshConfig : CommandEffect()
    object DeviceDisabled : CommandEffect()
    object DeviceEnabled : CommandEffect()
    object RequireUpdate : CommandEffect()
    data class Notify(
        val title: LocalizedText,
        val body: LocalizedText,
        val severity: String,
    ) : CommandEffect()
    /**
     * A distinct variant for commands that should have no effect.
     */
    object Ignored : CommandEffect()
}
