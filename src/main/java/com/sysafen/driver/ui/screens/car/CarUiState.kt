/*
 * Immutable snapshot of the car screen: the vehicle load with its error, offline and
 * session-expiry flags, plus a separate history load.
 */
package com.sysafen.driver.ui.screens.car

import com.sysafen.driver.data.remote.CarData
import com.sysafen.driver.data.remote.VehicleHistoryDto

data class CarUiState(
    val loading: Boolean = true,
    val car: CarData? = null,
    val error: String? = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
    /** `true` once a self-service gateway has been bound; the history section depends on it. */
    val historySupported: Boolean = false,
    val history: VehicleHistoryDto? = null,
    val historyLoading: Boolean = false,
    val historyError: String? = null,
) {
    val hasHistory: Boolean get() = !history?.history.isNullOrEmpty()

    /**
     * True only when loading finished cleanly and there is no vehicle, no history entries and no
     * bound gateway.
     */
    val isEmpty: Boolean
        get() = !loading && error == null && !offline &&
            (car?.hasVehicle != true) && !hasHistory && !historySupported
}
