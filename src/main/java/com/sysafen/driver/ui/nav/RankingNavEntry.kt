/*
 * Shows the ranking destination inside a FeatureGuard keyed "ranking", which is also given back.
 * Inside the guard, a RankingViewModel built from the content and auth repositories backs
 * RankingScreen.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.FeatureGuard
import com.sysafen.driver.ui.screens.ranking.RankingScreen
import com.sysafen.driver.ui.screens.ranking.RankingViewModel

/** Ranking */
@Composable
fun AnimatedContentScope.RankingNavEntry(
    entry: NavBackStackEntry,
    back: () -> Unit,
    toLogin: () -> Unit,
    container: AppContainer
) {
    FeatureGuard("ranking", back) {
        // This call sits inside the guard's content lambda, so the view model is requested only
        // when that lambda is composed.
        val model: RankingViewModel =
            viewModel(factory = factory { RankingViewModel(container.contentRepository, container.authRepository) })
        RankingScreen(vm = model, onSessionExpired = toLogin, onBack = back)
    }
}
