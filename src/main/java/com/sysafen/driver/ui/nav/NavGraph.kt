package com.sysafen.driver.ui.nav

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.sysafen.driver.config.MaintenanceGate
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.config.rememberFeatureAllows
import com.sysafen.driver.ui.control.AppControlBootstrap
import com.sysafen.driver.ui.control.AppControlNavEffects
import com.sysafen.driver.ui.screens.blocked.DeviceDisabledScreen
import com.sysafen.driver.ui.screens.blocked.MaintenanceScreen
import com.sysafen.driver.ui.screens.update.UpdateGateViewModel
import com.sysafen.driver.ui.tracking.TrackingBootstrap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The driver graph: the start route for this session, the maintenance, device-disabled and
 * forced-update gates in front, then the bottom bar and every declared route. Also keeps the
 * remote-control loop and the tracking consent flow running, and opens pending deep links once
 * the driver is past the pre-session screens.
 */
@Composable
fun SysaFenNavGraph(container: AppContainer, nav: NavHostController = rememberNavController()) {
    val context = LocalContext.current
    // Work started from a screen that must outlive it (the config refresh after sign-in).
    val appScope = remember { CoroutineScope(SupervisorJob() + Dispatchers.Main) }
    val scope = rememberCoroutineScope()
    // Chosen once per graph: the routes themselves move on from there.
    val startRoute = remember { startRoute(container) }

    // Sign-out and the session expiry it causes may both ask for the login screen: it opens once,
    // and not once the activity is gone (sign-out's own scope outlives it).
    val host = LocalLifecycleOwner.current.lifecycle
    val toLogin: () -> Unit = remember(nav) {
        { if (host.currentState.isAtLeast(Lifecycle.State.CREATED) && nav.currentDestination?.route != Routes.LOGIN) nav.navigate(Routes.LOGIN) { popUpTo(0) } }
    }
    val toDashboard: () -> Unit = remember(nav) { { nav.navigate(Routes.DASHBOARD) { popUpTo(0) } } }
    val back: () -> Unit = remember(nav) { { nav.popBackStack() } }

    val config by container.appConfigState.config.collectAsStateWithLifecycle()
    val deviceDisabled by container.appConfigState.deviceDisabled.collectAsStateWithLifecycle()
    val requireUpdate by container.appConfigState.requireUpdate.collectAsStateWithLifecycle()
    val maintenanceChecking = remember { mutableStateOf(false) }
    val deviceChecking = remember { mutableStateOf(false) }

    AppControlBootstrap(container)
    AppControlNavEffects(container, toLogin)
    TrackingBootstrap(container)

    when {
        // A cached snapshot's maintenance flag is not enforced: home shows it as a notice.
        MaintenanceGate.blocks(config.policy.maintenanceMode, !config.fromCache) -> MaintenanceScreen(
            message = MaintenanceGate.message(config.policy, AppLocale.isRtl()),
            checking = maintenanceChecking.value,
            onRecheck = { scope.launch { recheckMaintenance(maintenanceChecking, container) } },
        )
        deviceDisabled -> DeviceDisabledScreen(
            onRecheck = { scope.launch { RecheckDeviceEffect(deviceChecking, container)() } },
            checking = deviceChecking.value,
        )
        requireUpdate -> {
            val updateVm: UpdateGateViewModel = viewModel(factory = factory {
                UpdateGateViewModel(container.updateRepository, container.apkUpdater)
            })
            // The gate's re-check also refreshes the config that raised it.
            updateGateHost(container, updateVm) { scope.launch { runCatching { container.appConfigState.refresh(true) } } }
        }
        else -> {
            val allows = rememberFeatureAllows()
            val backStack by nav.currentBackStackEntryAsState()
            val pending = DeepLinkBus.pending.collectAsStateWithLifecycle()
            val current = backStack?.destination?.route
            // Every route change, and every newly offered link, gets a chance to open it.
            LaunchedEffect(current, pending.value) { handleDeepLink(current, container, nav, pending) }
            Scaffold(
                bottomBar = {
                    SysaFenBottomBar(nav, resolveTabs(config.bottomNav, Routes.DECLARED, allows), AppLocale.isRtl(), config.labels)
                },
                containerColor = MaterialTheme.colorScheme.background,
            ) { padding ->
                AppNavHostContent(nav, startRoute, container, context, appScope, toDashboard, toLogin, back)(padding)
            }
        }
    }
}

/**
 * Where the driver graph opens: sign-in without a session (or once the portal session has signed
 * out, which a sign-out does before it drops the tokens), the fingerprint re-arm when the driver
 * wants fingerprint unlock but this session is not sealed yet, the PIN unlock when a PIN is set,
 * otherwise the PIN setup.
 */
internal fun startRoute(container: AppContainer): String = when {
    !container.tokenStore.isLoggedIn || !container.portalSession.current.signedIn -> Routes.LOGIN
    container.biometricVault.needsResealing -> Routes.BIOMETRIC_REARM
    container.tokenStore.isPinSet -> Routes.PIN_UNLOCK
    else -> Routes.PIN_SETUP
}

/** Opens [route] when the graph declares it (a remote card or action may name any route). */
fun navigateIfDeclared(nav: NavHostController, route: String) {
    if (route in Routes.DECLARED) nav.navigate(route) { launchSingleTop = true }
}

/** Opens the performance-alerts feed. */
fun openPerfAlerts(nav: NavHostController) {
    nav.navigate(Routes.PERF_ALERTS) { launchSingleTop = true }
}

/** Resumes location tracking for the unlocked session, then runs [action]. */
fun withFreshLocationGate(container: AppContainer, action: () -> Unit) {
    container.trackingController.onAuthenticatedResume()
    action()
}

/**
 * Signs out in a scope of its own, so the sign-out outlives the screen that asked for it, then
 * runs [action] (typically the way to the login screen).
 */
fun scheduleLogout(container: AppContainer, action: () -> Unit) {
    CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
        runCatching { container.authRepository.logout() }
        action()
    }
}
