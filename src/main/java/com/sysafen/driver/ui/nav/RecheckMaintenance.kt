package com.sysafen.driver.ui.nav

import androidx.compose.runtime.MutableState
import com.sysafen.driver.di.AppContainer

/** Rechecks maintenance status with a forced config refresh; a failed refresh is ignored. */
internal suspend fun recheckMaintenance(
    maintenanceChecking: MutableState<Boolean>,
    container: AppContainer,
) {
    maintenanceChecking.value = true
    // runCatching keeps a failed refresh from skipping the reset below, so the flag always returns
    // to false.
    runCatching { container.appConfigState.refresh(true) }
    maintenanceChecking.value = false
}
