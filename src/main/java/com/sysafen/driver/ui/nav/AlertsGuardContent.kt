/*
 * Builds the alerts screen: it obtains an AlertsViewModel through a container-backed factory and
 * gives the screen a navigation callback that only follows routes listed in Routes.DECLARED, plus
 * the back action.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.alerts.AlertsScreen
import com.sysafen.driver.ui.screens.alerts.AlertsViewModel

@Composable
fun AlertsGuardContent(
    nav: NavHostController,
    back: () -> Unit,
    container: AppContainer,
) {
    // viewModel reuses the model already held by the current ViewModelStoreOwner, so the factory
    // is only consulted when none exists yet.
    val alertsVm: AlertsViewModel = viewModel(
        factory = AlertsViewModelFactory(container),
    )
    // Only routes declared in the nav graph are followed.
    val onAlertNavigate: (String) -> Unit = remember(nav) {
        { route: String ->
            if (Routes.DECLARED.contains(route)) {
                // A route missing from Routes.DECLARED is dropped without any effect, and
                // remember(nav) keeps this one lambda until nav changes.
                nav.navigate(route)
            }
        }
    }
    AlertsScreen(
        viewModel = alertsVm,
        onAlertNavigate = onAlertNavigate,
        onBack = back,
    )
}
