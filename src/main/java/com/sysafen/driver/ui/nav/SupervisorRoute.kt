/*
 * Composes the supervisor screen for a navigation entry by passing the app container, nav
 * controller, and login and back callbacks to SupervisorDestination.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.FeatureGuard

internal class SupervisorRoute(
    private val back: () -> Unit,
    private val container: AppContainer,
    private val nav: NavHostController,
    private val toLogin: () -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // SupervisorDestination is only composed inside this lambda, which FeatureGuard receives
        // along with the "supervisor" key and the same back callback.
        FeatureGuard("supervisor", back) {
            SupervisorDestination(container, nav, toLogin, back)
        }
    }
}
