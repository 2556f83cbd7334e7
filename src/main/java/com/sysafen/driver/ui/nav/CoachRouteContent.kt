package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer

/**
 * The coach screen; its "ask support" pushes a new tickets entry on [nav] each time.
 */
internal class CoachRouteContent(
    private val toLogin: () -> Unit,
    private val nav: NavHostController,
    private val back: () -> Unit,
    private val container: AppContainer
) {
    @Composable
    operator fun invoke() = CoachNavEntry(toLogin, nav, back, container)
}
