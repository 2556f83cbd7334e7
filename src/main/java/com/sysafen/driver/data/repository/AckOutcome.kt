package com.sysafen.driver.data.repository

/**
 * Résultat de l'acquittement d'une commande : envoyé, mis en file pour un rejeu ultérieur,
 * ou refusé.
 */
sealed class AckOutcome {
    /** Acquittement envoyé. */
    object Sent : AckOutcome()

    /** Acquittement mis en file. */
    object Queued : AckOutcome()

    /** Refus, avec sa [reason]. */
    data class Refused(val reason: String) : AckOutcome()
}
