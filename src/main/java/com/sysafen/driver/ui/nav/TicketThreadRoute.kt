/*
 * Opens one ticket's thread inside a FeatureGuard keyed on "tickets". It reads the ticket id from
 * the back stack entry's arguments, builds a TicketThreadViewModel for that id from the tickets
 * and auth repositories, and shows the thread screen with both callbacks.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.AnimatedComposable
import com.sysafen.driver.ui.config.FeatureGuard
import com.sysafen.driver.ui.screens.tickets.TicketThreadScreen
import com.sysafen.driver.ui.screens.tickets.TicketThreadViewModel

class TicketThreadRoute(
    private val back: () -> Unit,
    private val toLogin: () -> Unit,
    private val container: AppContainer,
) : AnimatedComposable {
    @Composable
    override fun invoke(transitions: AnimatedContentScope, entry: NavBackStackEntry) {
        // View model creation and the screen sit in the guard's lambda, so neither happens unless
        // FeatureGuard invokes it.
        FeatureGuard("tickets", back) {
        // A missing bundle or argument becomes an empty string, so the view model never receives
        // null.
        val ticketId = entry.arguments?.getString("ticketId").orEmpty()
        val vm: TicketThreadViewModel = viewModel(
            factory =
                object : androidx.lifecycle.ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T =
                        TicketThreadViewModel(container.ticketsRepository, container.authRepository, ticketId) as T
                },
        )
        TicketThreadScreen(vm, back, toLogin)
        }
    }
}
