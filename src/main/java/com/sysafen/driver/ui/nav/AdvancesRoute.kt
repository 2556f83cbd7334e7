/*
 * Hosts the advances destination: invoking the route wraps, under FeatureGuard key "advances" with
 * back, a lambda that builds AdvancesRouteContent and calls it, which shows AdvancesDestination.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.FeatureGuard

internal class AdvancesRoute(
    private val back: () -> Unit,
    private val container: AppContainer,
    private val nav: NavHostController,
    private val toLogin: () -> Unit
) {
    /**
     * back and toLogin share the type () -> Unit, so swapping them in this positional call would
     * still compile.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) = FeatureGuard("advances", back) { AdvancesRouteContent(container, nav, toLogin, back)() }
}
