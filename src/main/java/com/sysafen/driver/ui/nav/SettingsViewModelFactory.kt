/*
 * Creates SettingsViewModel from four container dependencies: the profile and auth repositories,
 * biometricVault and updateChannel; create ignores modelClass and always returns this type through
 * an unchecked cast.
 */
package com.sysafen.driver.ui.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.settings.SettingsViewModel

class SettingsViewModelFactory(private val container: AppContainer) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SettingsViewModel(
            profile = container.profileRepository,
            auth = container.authRepository,
            vault = container.biometricVault,
            updates = container.updateChannel,
        ) as T
}
