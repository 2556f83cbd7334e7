package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer

/**
 * The second argument pushes a new Routes.TICKETS entry each time it is invoked.
 */
internal class NavGraphAppNavHost29Content(
    private val toLogin: () -> Unit,
    private val nav: NavHostController,
    private val back: () -> Unit,
    private val container: AppContainer
) {
    @Composable
    operator fun invoke() = TicketsDestination(toLogin, { nav.navigate(Routes.TICKETS) }, back, container)
}
