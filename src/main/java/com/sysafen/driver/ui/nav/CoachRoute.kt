/*
 * Hosts the coach destination: invoking the route hands FeatureGuard the key "coach", back, and a
 * lambda that builds CoachRouteContent and calls it to show CoachNavEntry.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.FeatureGuard

internal class CoachRoute(
    private val back: () -> Unit,
    private val toLogin: () -> Unit,
    private val nav: NavHostController,
    private val container: AppContainer
) {
    /**
     * Arguments follow CoachRouteContent's order (toLogin, nav, back, container), not this
     * class's; both callbacks are () -> Unit, so a swap still compiles.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) = FeatureGuard("coach", back) { CoachRouteContent(toLogin, nav, back, container)() }
}
