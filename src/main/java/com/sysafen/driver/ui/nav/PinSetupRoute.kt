/*
 * Builds the PIN setup screen by creating a PinViewModel in SETUP mode from the container's token
 * store, auth repository and biometric vault. PinScreen then runs with that view model, and its
 * exits lead to the dashboard or to login.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.pin.PinMode
import com.sysafen.driver.ui.screens.pin.PinScreen
import com.sysafen.driver.ui.screens.pin.PinViewModel

internal class PinSetupRoute(
    private val container: AppContainer,
    private val toDashboard: () -> Unit,
    private val toLogin: () -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // viewModel() calls this factory only when the current ViewModelStoreOwner holds no
        // PinViewModel yet, so recompositions reuse one instance whose SETUP mode is fixed when it
        // is first created.
        val vm: PinViewModel = viewModel(factory = object : ViewModelProvider.Factory {
            // The factory ignores modelClass and builds a PinViewModel every time, so the cast to
            // T matches only because PinViewModel is the type requested here.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                PinViewModel(
                    store = container.tokenStore,
                    auth = container.authRepository,
                    vault = container.biometricVault,
                    mode = PinMode.SETUP,
                ) as T
        })

        // Both onUnlocked and onSetupComplete go to the dashboard, and the screen gets the same
        // biometric vault as the view model.
        PinScreen(
            vm = vm,
            biometricVault = container.biometricVault,
            onUnlocked = toDashboard,
            onExitToLogin = toLogin,
            onSetupComplete = toDashboard,
        )
    }
}
