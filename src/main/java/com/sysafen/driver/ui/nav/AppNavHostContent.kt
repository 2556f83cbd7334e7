package com.sysafen.driver.ui.nav

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.sysafen.driver.di.AppContainer
import kotlinx.coroutines.CoroutineScope

/**
 * Hosts the app's navigation graph; startDestination must be one of the route strings registered
 * below.
 */
internal class AppNavHostContent(
    private val navController: NavHostController,
    private val startDestination: String,
    private val container: AppContainer,
    private val context: Context,
    private val appScope: CoroutineScope,
    private val toDashboard: () -> Unit,
    private val toLogin: () -> Unit,
    private val back: () -> Unit,
) {
    /**
     * Any navigate() target must match one of these route strings exactly, including its parameter
     * segment.
     */
    @Composable
    operator fun invoke(barPadding: PaddingValues) {
        // Applying barPadding on the host lays out every destination inside the bars' padding at
        // once.
        NavHost(
            navController = navController,
            startDestination = startDestination,
            modifier = Modifier.padding(barPadding),
        ) {
            composable("login") {
                LoginRoute(container, context, appScope, navController, toDashboard)
            }
            composable("biometric_rearm") {
                BiometricRearmRoute(container, toDashboard, navController)
            }
            composable("pin_unlock") {
                PinUnlockRoute(container, toDashboard, toLogin)
            }
            composable("pin_setup") {
                PinSetupRoute(container, toDashboard, toLogin)
            }
            composable("home") { HomeRoute(container, navController, toLogin) }
            composable("dashboard") { DashboardRoute(container, navController, toLogin) }
            // Both "alerts" and "perf_alerts" lead to the same list screen, so either string can
            // be navigated to.
            composable("alerts") { PerfAlertsRoute(back, navController, container) }
            composable("perf_alerts") { PerfAlertsRoute(back, navController, container) }
            // The alertId segment is required and kept as a string; plain "perf_alerts" matches
            // the list route above instead.
            composable(
                "perf_alerts/{alertId}",
                listOf(navArgument("alertId") { type = NavType.StringType }),
            ) {
                PerfAlertDetailRoute(back, container)
            }
            composable("incident") { IncidentRoute(back, container) }
            composable("score") { ScoreRoute(back, container) }
            composable("update") { UpdateRoute(container, back) }
            composable("shift") { ShiftRoute(back, toLogin, container) }
            composable("attendance") { AttendanceRoute(back, toLogin, container) }
            composable("documents") { DocumentsRoute(back, toLogin, container) }
            composable("salary") { SalaryRoute(back, toLogin, container) }
            composable("car") { CarRoute(back, toLogin, container) }
            composable("profile") { ProfileRoute(back, toLogin, container) }
            composable("sos") { SosRoute(back, toLogin, container) }
            composable("contract") { ContractRoute(back, toLogin, container) }
            composable("location") { LocationRoute(back, container) }
            composable("tickets") { TicketsRoute(back, navController, toLogin, container) }
            // Same pattern as the alerts routes: "tickets/<id>" opens the detail screen, bare
            // "tickets" opens the list.
            composable(
                "tickets/{ticketId}",
                listOf(navArgument("ticketId") { type = NavType.StringType }),
            ) {
                TicketDetailRoute(back, toLogin, container)
            }
            composable("announcements") { AnnouncementsRoute(back, toLogin, container) }
            composable("ranking") { RankingRoute(back, toLogin, container) }
            composable("account") { AccountRoute(container, navController, toLogin) }
            composable("coach") { CoachRoute(back, toLogin, navController, container) }
            composable("orders") { OrdersRoute(back, container, navController, toLogin) }
            composable("bonus") { BonusRoute(back, container, navController, toLogin) }
            composable("wallet") { WalletRoute(back, container, navController, toLogin) }
            composable("advances") { AdvancesRoute(back, container, navController, toLogin) }
            composable("payables") { PayablesRoute(back, container, navController, toLogin) }
            composable("inbox") { InboxRoute(back, container, navController, toLogin) }
            composable("supervisor") { SupervisorRoute(back, container, navController, toLogin) }
            composable("knowledge") { KnowledgeRoute(back, container, navController, toLogin) }
            composable("insurance") { InsuranceRoute(container, navController, toLogin, back) }
            composable("suggestions") { SuggestionsRoute(container, navController, toLogin, back) }
            composable("settings") { SettingsRoute(container, back, toLogin) }
        }
    }
}
