package com.sysafen.driver.ui.nav

import androidx.compose.runtime.MutableState
import com.sysafen.driver.di.AppContainer

/**
 * Forces a refresh of the app config while [rechecking] is set; a failed
 * refresh is swallowed.
 */
internal class RecheckDeviceEffect(
    private val rechecking: MutableState<Boolean>,
    private val container: AppContainer,
) {
    suspend operator fun invoke() {
        rechecking.value = true
        // runCatching lets the flag below be cleared even when the refresh throws.
        runCatching { container.appConfigState.refresh(true) }
        rechecking.value = false
    }
}
