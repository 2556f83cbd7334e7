package com.sysafen.driver.ui.nav

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.perfalerts.PerfAlertsPolling
import com.sysafen.driver.ui.config.AnimatedComposable
import com.sysafen.driver.ui.screens.login.LoginScreen
import com.sysafen.driver.ui.screens.login.LoginViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Login destination. After a successful driver-portal login it starts alert polling,
 * refreshes the app config and routes to biometric re-arm, the dashboard or PIN setup.
 */
internal class LoginDestination(
    private val container: AppContainer,
    private val context: Context,
    private val appScope: CoroutineScope,
    private val nav: NavHostController,
    private val toDashboard: () -> Unit,
) : AnimatedComposable {

    @Composable
    override fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
        val loginVm: LoginViewModel = viewModel(factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because the factory returns a LoginViewModel whatever class is
            // asked for.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                LoginViewModel(container.authRepository, container.portalSession) as T
        })
        // The tracking controller hears about every login, but only driver-portal logins go on to
        // polling and navigation.
        LoginScreen(vm = loginVm, onLoggedIn = {
            container.trackingController.onLoginSucceeded()
            val isDriverPortal = container.portalSession.isDriverPortal()
            if (!isDriverPortal) return@LoginScreen
            // Start the background perf-alerts checker the moment a driver-panel login succeeds.
            com.sysafen.driver.perfalerts.PerfAlertsPolling.schedule(context)
            // Refresh the app config in the background; a failed refresh is ignored.
            appScope.launch { runCatching { container.appConfigState.refresh(true) } }
            if (container.biometricVault.needsResealing) {
                // The biometric vault must be resealed before it can be used again.
                nav.navigate("biometric_rearm") { popUpTo(0) }
            } else if (container.tokenStore.isPinSet) {
                // A stored PIN means setup is done, so the user goes straight to the dashboard.
                toDashboard()
            } else {
                // Both the biometric re-arm and PIN setup routes use popUpTo(0) to clear the back
                // stack, so back cannot return to the login screen.
                nav.navigate("pin_setup") { popUpTo(0) }
            }
        })
    }
}
