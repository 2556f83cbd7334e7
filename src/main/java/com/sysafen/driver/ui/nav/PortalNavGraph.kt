package com.sysafen.driver.ui.nav

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.sysafen.driver.config.LocalizedText
import com.sysafen.driver.config.NavItem
import com.sysafen.driver.config.Portal
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.security.DeviceIntegrity
import com.sysafen.driver.security.MockLocationDetector
import com.sysafen.driver.security.RootDetector
import com.sysafen.driver.session.PortalPhase
import com.sysafen.driver.session.PortalState
import com.sysafen.driver.tracking.LocationTrackingService
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.permission.ProvidePortalState
import com.sysafen.driver.ui.screens.blocked.MockLocationBlockedScreen
import com.sysafen.driver.ui.screens.blocked.RootBlockedScreen
import com.sysafen.driver.ui.screens.manager.ManagerAffordances
import com.sysafen.driver.ui.screens.portal.PortalAdminScreen
import com.sysafen.driver.ui.screens.portal.PortalGateScreen
import com.sysafen.driver.ui.tracking.TrackingBootstrap
import kotlinx.coroutines.launch

/**
 * The portal-aware root of the app: resolves which portal this account signed
 * into and renders it.
 *
 *  - A rooted device, or an active mock-location app while signed in, shows a
 *    blocked screen before anything else.
 *  - Signed out, a driver session or the driver portal → [SysaFenNavGraph].
 *  - A portal that is not resolved yet → [PortalGateScreen] with retry / sign-out.
 *  - Admin → [PortalAdminScreen].
 *  - Any other portal → the permission-gated [PortalHost].
 */
@Composable
fun PortalNavGraph(container: AppContainer) {
  val session = container.portalSession
  val state by session.state.collectAsStateWithLifecycle()
  val scope = rememberCoroutineScope()
  // Both the session state and the token store must agree before the user counts as signed in.
  val signedIn = state.signedIn && container.tokenStore.isLoggedIn
  // This must be checked after the signed-out branch; on its own it is true for any session that
  // is not an employee session.
  val driverSession = !container.tokenStore.isEmployeeSession

  val signOut: () -> Unit = remember(scope, container, session) {
    {
      scope.launch {
        // A failed logout is swallowed so signedOut still runs and the user is never stuck signed
        // in.
        runCatching { container.authRepository.logout() }
        session.signedOut()
      }
    }
  }
  val retry: () -> Unit = remember(scope, session) {
    {
      scope.launch {
        // A failed resolve is swallowed so a retry tap cannot crash this scope.
        runCatching { session.resolve(force = true) }
      }
    }
  }

  // ── Security gates — outrank every portal. ────────────────────────────────
  val trackingState by LocationTrackingService.state.collectAsStateWithLifecycle()
  val observedContext = LocalContext.current
  val mockDetected by MockLocationDetector.observe(observedContext)
    .collectAsStateWithLifecycle(initialValue = false)
  // A cached verdict skips the loading screen; null means the check still has to run once.
  var integrity by remember { mutableStateOf<RootDetector.Verdict?>(DeviceIntegrity.peek()) }
  LaunchedEffect(Unit) {
    if (integrity == null) integrity = DeviceIntegrity.verdict(observedContext)
  }

  // Bootstrap the portal session once.
  LaunchedEffect(Unit) { session.bootstrap() }

  ProvidePortalState(session) {
    when {
      // Nothing below renders until a root verdict exists, so no portal flashes on a rooted
      // device.
      integrity == null -> LoadingState()
      // integrity is a delegated var, so it cannot be smart-cast after the null check; hence the
      // !!.
      integrity!!.rooted -> RootBlockedScreen(integrity!!.asReport())
      // Mock location blocks only while signed in, so sign-in stays reachable.
      signedIn && (trackingState.mockLocation || mockDetected) -> MockLocationBlockedScreen()
      // ── Not signed in, or a session that is not an employee session: the driver app. ──
      // One call site, so a driver's sign-in keeps the graph and its login hand-off runs.
      !signedIn || driverSession -> SysaFenNavGraph(container)
      // While resolving, any earlier error is hidden and only the checking state shows.
      state.portal == null && state.phase == PortalPhase.RESOLVING ->
        PortalGateScreen(checking = true, error = null, onRetry = retry, onSignOut = signOut)
      state.portal == null ->
        PortalGateScreen(checking = false, error = state.error, onRetry = retry, onSignOut = signOut)
      state.portal == Portal.ADMIN -> PortalAdminScreen(onSignOut = signOut)
      state.portal == Portal.DRIVER -> SysaFenNavGraph(container)
      else -> PortalHost(container, state, onSignOut = signOut)
    }
  }
}

/**
 * Whether this account's portal home is the manager home. Keyed off the
 * manager affordances derived from the permissions — never off a raw role code.
 */
fun portalHomeIsManagerHome(permissions: Set<String>): Boolean {
  val affordances = ManagerAffordances.of(permissions)
  return affordances.canSeeTodayBoard || affordances.canSeeTeamSchedule || affordances.canSeeRoster ||
    affordances.hasAnyQueue || affordances.canViewReports
}

/**
 * Host for the hotel operating system: a scaffold with the permission-gated
 * bottom bar around the hotel and manager destinations.
 */
@Composable
private fun PortalHost(
  container: AppContainer,
  state: PortalState,
  onSignOut: () -> Unit,
  controller: NavHostController = rememberNavController(),
) {
  val isRtl = AppLocale.isRtl()
  val permissions = state.permissions
  // popBackStack returns a Boolean; the trailing Unit makes the lambda fit () -> Unit.
  val onBack = remember(controller) { { controller.popBackStack(); Unit } }
  val onHotelSignOut: () -> Unit = remember(container) {
    {
      // This runs on the caller's thread, not in a coroutine; a failure is swallowed so signedOut
      // still runs.
      runCatching { container.authRepository.forgetSession() }
      container.portalSession.signedOut()
    }
  }
  val hotelIdentity =
    remember(container, isRtl) { { container.portalSession.state.value.toHotelIdentity(isRtl) } }
  val navigateTo: (String) -> Unit = remember(controller) {
    { route ->
      // A route outside PortalRoutes.DECLARED is a no-op rather than an
      // unknown-route crash.
      if (PortalRoutes.DECLARED.contains(route)) {
        // launchSingleTop stops repeated taps from stacking copies of the same destination.
        controller.navigate(route) { launchSingleTop = true }
      }
    }
  }
  // One gateway shared by the manager destinations of this host.
  val managerGateway = remember(container) { container.managerGateway() }

  val managerHome = portalHomeIsManagerHome(permissions)

  val items = portalTabs(state)
  TrackingBootstrap(container)
  Scaffold(
    bottomBar = { SysaFenBottomBar(controller, items, isRtl) },
    containerColor = MaterialTheme.colorScheme.background,
  ) { padding ->
    NavHost(
      navController = controller,
      startDestination = "portal_home",
      modifier = Modifier.padding(padding),
    ) {
      hotelPortalRoutes(
        container,
        hotelIdentity,
        navigateTo,
        onBack,
        onSignOut,
        onHotelSignOut,
      )
      managerPortalRoutes(container, onBack, onHotelSignOut, managerGateway)
      // For a manager, "portal_home" opens the manager home instead.
      if (managerHome) {
        // Keep this after hotelPortalRoutes: a later destination with the same route replaces the
        // earlier one.
        composable("portal_home") {
          ManagerHomeRoute(
            managerGateway,
            navigateTo,
            onHotelSignOut,
          )
        }
      }
    }
  }
}

/** The bottom-nav tabs, gated by the account's permissions. */
private fun portalTabs(state: PortalState): List<NavItem> {
  val permissions = state.permissions
  // Build order sets priority: home first, account last, gated tabs between them in this order.
  // With every permission the bar is Attendance, Team, Home, Account, so Approvals and Schedule
  // are cut. With no gated permission it is Home, Account.
  val tabs = buildList {
    add(NavItem("portal_home", "portal_home", LocalizedText("الرئيسية", "Home"), "home"))
    if (permissions.contains("attendance.checkin") || permissions.contains("attendance.checkout")) {
      add(NavItem("portal_attendance", "portal_attendance", LocalizedText("الحضور", "Attendance"), "attendance"))
    }
    if (permissions.contains("attendance.today")) {
      add(NavItem("manager_today", "manager_today", LocalizedText("الفريق", "Team"), "team"))
    }
    if (permissions.contains("leave.approve") || permissions.contains("overtime.approve") ||
      permissions.contains("attendance.correction")
    ) {
      add(NavItem("manager_approvals", "manager_approvals", LocalizedText("الطلبات", "Approvals"), "approvals"))
    }
    if (permissions.contains("schedule.view")) {
      add(NavItem("portal_schedule", "portal_schedule", LocalizedText("الجدول", "Schedule"), "schedule"))
    }
    add(NavItem("portal_profile", "portal_profile", LocalizedText("حسابي", "Account"), "profile"))
  }
  // At most two permission-gated tabs, then home, with the account tab last.
  return tabs.drop(1).dropLast(1).take(2) + listOf(tabs.first()) + tabs.last()
}
