/*
 * Shows the biometric re-arm screen and, once it reports done, sends the user onward depending on
 * whether a PIN is stored. The screen gets the container's biometric vault and a completion
 * callback that reads tokenStore.isPinSet only at the moment it fires.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.biometric.BiometricRearmScreen

internal class BiometricRearmRouteEntry(
    private val container: AppContainer,
    private val toDashboard: () -> Unit,
    private val nav: NavHostController,
) {
    @Composable
    fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val biometricVault = container.biometricVault
        // Keyed on all three inputs, so the same lambda is reused across recompositions and
        // rebuilt only when one of them changes.
        val onDone = remember(container, toDashboard, nav) {
            { checkPinAndNavigate(container, toDashboard, nav) }
        }
        BiometricRearmScreen(biometricVault, onDone)
    }
}

/** Goes on to the dashboard when a PIN exists, otherwise to PIN setup with the back stack cleared. */
private fun checkPinAndNavigate(
    container: AppContainer,
    toDashboard: () -> Unit,
    nav: NavHostController,
) {
    if (container.tokenStore.isPinSet) {
        toDashboard()
    } else {
        nav.navigate("pin_setup") {
            popUpTo(0)
        }
    }
}
