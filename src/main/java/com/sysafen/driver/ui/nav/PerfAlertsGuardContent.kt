/*
 * Builds the performance alerts screen from a PerfAlertsViewModel made by a container-backed
 * factory, turning each selected alert id into navigation to Routes.perfAlert(id) and passing the
 * back action through.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertsScreen
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertsViewModel

@Composable
fun PerfAlertsGuardContent(
    nav: NavHostController,
    back: () -> Unit,
    container: AppContainer,
) {
    val perfVm: PerfAlertsViewModel = viewModel(
        factory = PerfAlertsViewModelFactory(container),
    )
    // Ids are not checked against any route list here; remember(nav) rebuilds the callback only
    // when nav changes.
    val onPerfSelect: (String) -> Unit = remember(nav) {
        { id: String ->
            nav.navigate(Routes.perfAlert(id))
        }
    }
    PerfAlertsScreen(
        viewModel = perfVm,
        onAlertSelect = onPerfSelect,
        onBack = back,
    )
}
