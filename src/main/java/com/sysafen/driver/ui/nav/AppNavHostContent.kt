/*
 * Builds the app's navigation graph as a NavHost keyed by plain string routes. The class holds the
 * nav controller, start route, dependency container, context, app scope and three navigation
 * callbacks, and hands each route the subset its destination needs. Most destinations are objects
 * built inside the route lambda and then invoked with the lambda's AnimatedContentScope receiver
 * and NavBackStackEntry. A few take only constructor-style arguments, or take the back stack entry
 * as their first argument.
 */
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
 * toDashboard, toLogin and back are passed through unchanged, so each destination navigates by
 * calling them rather than owning that logic; startDestination must be one of the route strings
 * registered in invoke.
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
    @Composable
    operator fun invoke(barPadding: PaddingValues) {
        // Padding the host itself gives every destination the same bar insets, so individual
        // screens do not apply barPadding again.
        NavHost(
            navController = navController,
            startDestination = startDestination,
            modifier = Modifier.padding(barPadding),
        ) {
            // A new destination object is created each time a route lambda runs, so any state kept
            // in such an object's fields does not outlive that composition. Login is the only
            // route that also receives the Android context and the app-wide coroutine scope.
            composable("login") { LoginDestination(container, context, appScope, navController, toDashboard)(this, it) }
            composable("biometric_rearm") {
                BiometricRearmRouteEntry(container, toDashboard, navController).invoke(this, it)
            }
            composable("pin_unlock") {
                PinUnlockRoute(container, toDashboard, toLogin)(this, it)
            }
            composable("pin_setup") {
                PinSetupRoute(container, toDashboard, toLogin)(this, it)
            }
            // "home" and "dashboard" are separate routes with the same arguments but different
            // entry classes, so navigating to one never shows the other.
            composable("home") { HomeDestinationAltEntry(container, navController, toLogin)(this, it) }
            composable("dashboard") { HomeDestinationEntry(container, navController, toLogin)(this, it) }
            // "alerts" is the app-alerts list, "perf_alerts" the performance-alerts feed.
            composable("alerts") { AlertsDestination(back, navController, container)(this, it) }
            composable("perf_alerts") { PerfAlertsDestination(back, navController, container)(this, it) }
            // The {alertId} template only matches a route with an extra segment: navigating to
            // "perf_alerts/42" stores "42" as a string under alertId in the back stack entry
            // passed as it. Plain "perf_alerts" still resolves to the feed.
            composable(
                "perf_alerts/{alertId}",
                listOf(navArgument("alertId") { type = NavType.StringType }),
            ) {
                PerfAlertDetailDestination(container, back)(this, it)
            }
            // These four routes receive neither the scope nor the back stack entry, only their
            // listed arguments.
            composable("incident") { IncidentRoute(back, container) }
            composable("score") { ScoreRoute(back, container) }
            composable("update") { UpdateRoute(container, back) }
            composable("shift") { ShiftRoute(back, toLogin, container) }
            composable("attendance") { AttendanceNavEntry(back, toLogin, container)(this, it) }
            composable("documents") { DocumentsNavEntry(back, toLogin, container)(this, it) }
            composable("salary") { SalaryNavEntry(back, toLogin, container)(this, it) }
            composable("car") { CarRouteEntry(back, toLogin, container).invoke(this, it) }
            composable("profile") { ProfileRouteEntry(back, toLogin, container).invoke(this, it) }
            composable("sos") { SosRouteEntry(back, toLogin, container).invoke(this, it) }
            composable("contract") { ContractRouteEntry(back, toLogin, container).invoke(this, it) }
            composable("location") { LocationStatusRoute(back, container)(this, it) }
            composable("tickets") { TicketsRoute(back, navController, toLogin, container)(this, it) }
            // Like the alert detail route, "tickets/7" puts "7" under ticketId for the thread
            // screen, while bare "tickets" opens the list.
            composable(
                "tickets/{ticketId}",
                listOf(navArgument("ticketId") { type = NavType.StringType }),
            ) {
                TicketThreadRoute(back, toLogin, container)(this, it)
            }
            // These three entries take the back stack entry as their first argument instead of as
            // an invocation argument.
            composable("announcements") { AnnouncementsNavEntry(it, back, toLogin, container) }
            composable("ranking") { RankingNavEntry(it, back, toLogin, container) }
            composable("account") { AccountNavEntry(it, container, navController, toLogin) }
            composable("coach") { CoachRoute(back, toLogin, navController, container)(this, it) }
            composable("orders") { OrdersRoute(back, container, navController, toLogin)(this, it) }
            composable("bonus") { BonusRoute(back, container, navController, toLogin)(this, it) }
            composable("wallet") { WalletRoute(back, container, navController, toLogin)(this, it) }
            composable("advances") { AdvancesRoute(back, container, navController, toLogin)(this, it) }
            composable("payables") { PayablesRoute(back, container, navController, toLogin)(this, it) }
            composable("inbox") { InboxRoute(back, container, navController, toLogin)(this, it) }
            composable("supervisor") { SupervisorRoute(back, container, navController, toLogin)(this, it) }
            composable("knowledge") { KnowledgeRoute(back, container, navController, toLogin)(this, it) }
            composable("insurance") { InsuranceRoute(container, navController, toLogin, back)(this, it) }
            composable("suggestions") { SuggestionsRoute(container, navController, toLogin, back)(this, it) }
            composable("settings") { SettingsDestination(container, back, toLogin)(this, it) }
        }
    }
}
