/*
 * Shows the PIN unlock screen. The route gets a PinViewModel through PinUnlockViewModelFactory and
 * passes it to PinScreen with the container's biometric vault. A successful unlock resumes
 * tracking and goes to the dashboard, and an exit goes to toLogin.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.pin.PinScreen
import com.sysafen.driver.ui.screens.pin.PinViewModel

internal class PinUnlockRoute(
    private val container: AppContainer,
    private val toDashboard: () -> Unit,
    private val toLogin: () -> Unit
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // viewModel() calls the factory only when the current ViewModelStoreOwner has no
        // PinViewModel yet, so later recompositions reuse the same instance.
        val vm: PinViewModel = viewModel(factory = PinUnlockViewModelFactory(container))
        PinScreen(
            vm = vm,
            biometricVault = container.biometricVault,
            onUnlocked = {
                // Resume tracking before leaving the unlock screen
                container.trackingController.onAuthenticatedResume()
                toDashboard()
            },
            onExitToLogin = toLogin
        )
    }
}
