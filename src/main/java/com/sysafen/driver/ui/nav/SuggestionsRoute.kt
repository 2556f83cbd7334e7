/*
 * Composes the suggestions screen for a navigation entry by forwarding the app container, nav
 * controller, and login and back callbacks by name to SuggestionsDestination.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer

internal class SuggestionsRoute(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val toLogin: () -> Unit,
    private val back: () -> Unit,
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // No FeatureGuard wraps this call, so the destination is composed directly each time this
        // route composes.
        SuggestionsDestination(
            container = container,
            nav = nav,
            toLogin = toLogin,
            back = back,
        )
    }
}
