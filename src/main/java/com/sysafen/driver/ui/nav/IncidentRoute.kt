package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.incident.IncidentScreen
import com.sysafen.driver.ui.screens.incident.IncidentViewModel

/** The `incident` route: report an incident (with the last fix when it is about location) and see the history. */
@Composable
fun IncidentRoute(back: () -> Unit, container: AppContainer) {
    val vm = viewModel<IncidentViewModel>(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            IncidentViewModel(container.incidentRepository, container.locationProvider) as T
    })
    IncidentScreen(vm, back)
}
