package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.home.HomeScreen
import com.sysafen.driver.ui.screens.home.HomeViewModel

/**
 * The dashboard (`dashboard` and its alias `home`). A card or action naming a route the graph
 * doesn't declare is ignored; an expired session goes to sign-in.
 */
@Composable
fun HomeDestination(container: AppContainer, nav: NavHostController, toLogin: () -> Unit) {
    val vm = viewModel<HomeViewModel>(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeViewModel(
            container.driverRepository,
            container.attendanceRepository,
            container.documentsRepository,
            container.authRepository,
            container.appConfigState,
            container.liveUpdates,
            container.selfServiceRepository,
        ) as T
    })
    HomeScreen(
        vm = vm,
        onSessionExpired = toLogin,
        onNavigate = { route -> navigateIfDeclared(nav, route) },
        onOpenPerfAlerts = { openPerfAlerts(nav) },
    )
}
