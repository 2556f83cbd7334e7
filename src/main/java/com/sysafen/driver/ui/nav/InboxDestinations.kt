/*
 * Two Compose navigation destinations, for the inbox tab and the supervisor hub, each build their
 * view model through a small factory that wraps a remembered constructor lambda, then host a
 * screen and turn its callbacks into NavHostController calls. The inbox destination binds the
 * ticket outbox and the read ledger to the signed-in account id before the view model is created,
 * and hands that bound ledger to it.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.tickets.TicketOutbox
import com.sysafen.driver.ui.screens.inbox.InboxScreen
import com.sysafen.driver.ui.screens.inbox.InboxTarget
import com.sysafen.driver.ui.screens.inbox.InboxViewModel
import com.sysafen.driver.ui.screens.supervisor.SupervisorScreen
import com.sysafen.driver.ui.screens.supervisor.SupervisorViewModel

/**
 * Inbox tab: binds the ticket outbox and the read ledger to the signed-in account
 * once, then hosts [InboxScreen] and opens the target of each tapped row.
 */
@Composable
fun InboxDestination(
    container: AppContainer,
    nav: NavHostController,
    toLogin: () -> Unit,
    back: () -> Unit,
) {
    // With no keys, this remember runs the binding once while the destination stays in
    // composition, and it yields the bound ledger for the factory below.
    val ledger =
        remember {
            val accountId = container.tokenStore.accountId
            // The outbox instance is bound and then dropped; only the ledger is kept.
            TicketOutbox(container.ticketOutboxHome).bind(accountId)
            val inboxReadLedger = container.inboxReadLedger
            inboxReadLedger.bind(accountId)
            inboxReadLedger
        }
    // viewModel() calls the factory only when no InboxViewModel is stored yet, so later
    // recompositions reuse the existing instance.
    val vm: InboxViewModel =
        viewModel(
            factory =
                inboxViewModelFactory(
                    remember(container, ledger) {
                        {
                            InboxViewModel(
                                inbox = container.inboxRepository,
                                auth = container.authRepository,
                                ledger = ledger,
                                queue = container.outboxQueue,
                                sync = container.syncManager,
                                declaredRoutes = Routes.DECLARED,
                            )
                        }
                    },
                ),
        )
    InboxScreen(
        vm = vm,
        onNavigate =
            remember(nav) {
                { target: InboxTarget ->
                    when (target) {
                        is InboxTarget.PerfAlert -> {
                            // Open the alerts list first (single top), then the alert on top of it.
                            nav.navigate("perf_alerts") { launchSingleTop = true }
                            // The alerts list is opened with launchSingleTop so a copy already on
                            // top is not stacked again, and the alert goes above it, so back
                            // returns to the list.
                            nav.navigate(Routes.perfAlert(target.alertId))
                        }
                        is InboxTarget.TicketThread -> nav.navigate(Routes.ticketThread(target.ticketId))
                        is InboxTarget.Plain -> nav.navigate(target.route)
                        InboxTarget.None -> Unit
                    }
                }
            },
        toLogin = toLogin,
        back = back,
    )
}

/**
 * Supervisor hub tab: hosts [SupervisorScreen]; its ticket action opens the
 * tickets route.
 */
@Composable
fun SupervisorDestination(
    container: AppContainer,
    nav: NavHostController,
    toLogin: () -> Unit,
    back: () -> Unit,
) {
    // Reuses the same factory helper; no ledger or outbox binding is needed here.
    val vm: SupervisorViewModel =
        viewModel(
            factory =
                inboxViewModelFactory(
                    remember(container) {
                        { SupervisorViewModel(container.selfServiceRepository, container.authRepository) }
                    },
                ),
        )
    SupervisorScreen(
        vm = vm,
        onOpenTickets =
            remember(nav) {
                { nav.navigate("tickets") }
            },
        onSessionExpired = toLogin,
        onBack = back,
    )
}

/** A factory that returns whatever [build] makes, regardless of the requested class. */
private fun inboxViewModelFactory(build: () -> ViewModel) =
    object : ViewModelProvider.Factory {
        // The cast is unchecked, so a caller must request the class that build returns.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = build() as T
    }
