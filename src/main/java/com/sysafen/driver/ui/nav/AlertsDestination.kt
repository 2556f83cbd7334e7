/*
 * Acts as the composable content for the alerts destination, ignoring the animation scope and back
 * stack entry and passing the navigator, back action and container on to the alerts content.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.FeatureGuard

class AlertsDestination(
    private val back: () -> Unit,
    private val nav: NavHostController,
    private val container: AppContainer,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The alerts content is only built if FeatureGuard runs this trailing lambda for the key
        // "alerts".
        FeatureGuard(featureKey = "alerts", onBackClick = back) {
            AlertsGuardContent(nav, back, container)
        }
    }
}
