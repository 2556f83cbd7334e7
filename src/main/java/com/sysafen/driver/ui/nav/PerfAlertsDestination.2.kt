package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.FeatureGuard

class PerfAlertsDestination(
    private val back: () -> Unit,
    private val nav: NavHostController,
    private val container: AppContainer,
) : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The content lambda holds the view model creation, so nothing is built unless
        // "perf_alerts" content is composed.
        FeatureGuard(featureKey = "perf_alerts", onBackClick = back) {
            PerfAlertsGuardContent(nav, back, container)
        }
    }
}
