/*
 * Builds PinViewModel instances in UNLOCK mode from the container's token store, auth repository
 * and biometric vault.
 */
package com.sysafen.driver.ui.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.pin.PinMode
import com.sysafen.driver.ui.screens.pin.PinViewModel

class PinUnlockViewModelFactory(private val container: AppContainer) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored; the cast to T holds for PinUnlockRoute, which requests a
        // PinViewModel.
        return PinViewModel(
            container.tokenStore,
            container.authRepository,
            container.biometricVault,
            mode = PinMode.UNLOCK
        ) as T
    }
}
