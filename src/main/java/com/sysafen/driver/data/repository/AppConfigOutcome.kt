package com.sysafen.driver.data.repository

import com.sysafen.driver.config.ResolvedConfig
import com.sysafen.driver.data.remote.CommandDto
import com.sysafen.driver.data.remote.PerfAlertsSummaryDto

/**
 * Résultat de la passe de sync de la configuration runtime, avec les commandes récupérées.
 */
data class AppConfigOutcome(
    val config: ResolvedConfig,
    /** Commandes récupérées. */
    val commands: List<CommandDto>,
    val deviceEnabled: Boolean,
    /** Une mise à jour est obligatoire. */
    val requireUpdate: Boolean,
    /** Une version plus récente existe, indicateur non bloquant. */
    val updateAvailable: Boolean,
    /** `true` si cette passe a relu le dernier snapshot persisté. */
    val fromCache: Boolean,
    /** Résumé des perfAlerts ; nul ≙ rien à évaluer. */
    val perfAlerts: PerfAlertsSummaryDto? = null,
)
