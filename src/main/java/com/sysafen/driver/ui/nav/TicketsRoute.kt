/*
 * Shows the ticket list inside a FeatureGuard keyed on "tickets", building a TicketsViewModel from
 * the tickets repository, auth repository and live updates. Choosing a thread navigates the
 * NavHostController to the route that Routes.ticketThread builds from the thread's id.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.AnimatedComposable
import com.sysafen.driver.ui.config.FeatureGuard
import com.sysafen.driver.ui.screens.tickets.TicketsScreen
import com.sysafen.driver.ui.screens.tickets.TicketsViewModel

class TicketsRoute(
    private val back: () -> Unit,
    private val nav: NavHostController,
    private val toLogin: () -> Unit,
    private val container: AppContainer,
) : AnimatedComposable {
    @Composable
    override fun invoke(transitions: AnimatedContentScope, entry: NavBackStackEntry) {
        // Creating the view model and showing the screen both happen only if FeatureGuard invokes
        // this lambda.
        FeatureGuard("tickets", back) {
        // The factory runs only when the current view model store owner has no TicketsViewModel
        // yet.
        val vm: TicketsViewModel = viewModel(
            factory =
                object : androidx.lifecycle.ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T =
                        TicketsViewModel(container.ticketsRepository, container.authRepository, container.liveUpdates) as T
                },
        )
        TicketsScreen(
            vm = vm,
            onOpenThread = { id -> nav.navigate(Routes.ticketThread(id)) },
            toLogin = toLogin,
            back = back,
        )
        }
    }
}
