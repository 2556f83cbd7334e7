package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a wallet response missing any key still maps; balance, currency
 * and lastAlertAt stay null when absent.
 */
data class WalletDto(
    @SerializedName("balance") val balance: Double? = null,
    /** `true` par défaut ; seule une réponse qui envoie explicitement `false` le désactive. */
    @SerializedName("balanceRecorded") val balanceRecorded: Boolean = true,
    @SerializedName("currency") val currency: String? = null,
    @SerializedName("negative") val negative: Boolean = false,
    @SerializedName("lastAlertAt") val lastAlertAt: String? = null,
    /** Alertes wallet renvoyées par le serveur ; null si absentes de la réponse. */
    @SerializedName("alerts") val alerts: List<WalletAlertDto>? = null,
    /** Défaut `false` quand la réponse n'indique pas la disponibilité des alertes. */
    @SerializedName("alertsAvailable") val alertsAvailable: Boolean = false
)
