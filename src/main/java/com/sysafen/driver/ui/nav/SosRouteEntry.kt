/*
 * Opens the SOS screen with an SosViewModel built from the profile and auth repositories, together
 * with the coordinates of the location provider's last known fix. The fix is read once and kept by
 * remember, so later location updates do not reach the screen while it stays in composition.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.sos.SosScreen
import com.sysafen.driver.ui.screens.sos.SosViewModel

internal class SosRouteEntry(
    private val back: () -> Unit,
    private val toLogin: () -> Unit,
    private val container: AppContainer,
) {
    @Composable
    fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val model = viewModel<SosViewModel>(
            factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    SosViewModel(container.profileRepository, container.authRepository) as T
            },
        )
        // The last known fix goes with the report; without one the screen warns and sends anyway.
        val fix = remember { container.locationProvider.lastKnownFix() }
        // Both coordinates are null when no fix was available.
        SosScreen(model, back, toLogin, fix?.lat, fix?.lng)
    }
}
