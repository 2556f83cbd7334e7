/*
 * Provides the two performance-alert navigation destinations, a detail screen and the alerts feed.
 * Both wrap their content in FeatureGuard under the "perf_alerts" key and pass the same back
 * callback to it. The detail destination reads the alert id from the back-stack entry and builds
 * its own view model from the container's repository and coordinator. The feed destination hands
 * navigation, back and the container on to PerfAlertsGuardContent.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.AnimatedComposable
import com.sysafen.driver.ui.config.FeatureGuard
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertDetailScreen
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertsViewModel

/** Performance alert detail, feature-gated under "perf_alerts". */
internal class PerfAlertDetailDestination(
    private val container: AppContainer,
    private val back: () -> Unit,
) : AnimatedComposable {

    @Composable
    override fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        FeatureGuard("perf_alerts", back) {
            // A missing arguments bundle or missing "alertId" key gives an empty id instead of
            // null.
            val alertId = backStackEntry.arguments?.getString("alertId").orEmpty()
            // A custom factory is needed because the view model takes constructor arguments.
            // viewModel() only calls it when the current ViewModelStoreOwner holds no instance
            // yet.
            val perfVm: PerfAlertsViewModel = viewModel(factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    PerfAlertsViewModel(container.perfAlertsRepository, container.perfAlertsCoordinator) as T
            })
            // Detail screen for the alert id taken from the route arguments.
            PerfAlertDetailScreen(vm = perfVm, alertId = alertId, onBack = back)
        }
    }
}

/**
 * Implementing the composable function type lets an instance be passed directly wherever a
 * destination's content lambda is expected.
 */
class PerfAlertsDestination(
    private val back: () -> Unit,
    private val nav: NavHostController,
    private val container: AppContainer,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        FeatureGuard(featureKey = "perf_alerts", onBackClick = back) {
            PerfAlertsGuardContent(nav, back, container)
        }
    }
}
