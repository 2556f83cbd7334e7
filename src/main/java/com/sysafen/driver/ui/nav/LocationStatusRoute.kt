/*
 * Builds a LocationStatusViewModel from the container through LocationStatusViewModelFactory and
 * shows the location status screen with it, passing back as its only navigation callback.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.AnimatedComposable
import com.sysafen.driver.ui.screens.location.LocationStatusScreen
import com.sysafen.driver.ui.screens.location.LocationStatusViewModel

class LocationStatusRoute(
    private val back: () -> Unit,
    private val container: AppContainer,
) : AnimatedComposable {
    @Composable
    override fun invoke(transitions: AnimatedContentScope, entry: NavBackStackEntry) {
        // The current view model store owner keeps the instance, so the factory is asked only on
        // first access.
        val vm: LocationStatusViewModel = viewModel(factory = LocationStatusViewModelFactory(container))
        LocationStatusScreen(vm, back)
    }
}
