/*
 * Shows the settings screen as an AnimatedComposable destination: each invoke fetches a
 * SettingsViewModel through a container-backed factory and passes the screen the container's
 * biometricVault, the back and login callbacks, and the BIOMETRIC feature flag.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.AnimatedComposable
import com.sysafen.driver.ui.screens.settings.SettingsScreen
import com.sysafen.driver.ui.screens.settings.SettingsViewModel

class SettingsDestination(
    private val container: AppContainer,
    private val back: () -> Unit,
    private val toLogin: () -> Unit,
) : AnimatedComposable {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        val settingsVm: SettingsViewModel = viewModel(
            factory = SettingsViewModelFactory(container),
        )
        SettingsScreen(
            viewModel = settingsVm,
            biometricVault = container.biometricVault,
            onNavigateBack = back,
            onNavigateToLogin = toLogin,
            isBiometricPageGateOn = container.appConfigState.featureOn("BIOMETRIC"),
        )
    }
}
