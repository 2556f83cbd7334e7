package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.score.ScoreScreen
import com.sysafen.driver.ui.screens.score.ScoreViewModel

/**
 * The driver score. No FeatureGuard wraps it: ScoreViewModel checks DRIVER_SCORE itself and the
 * screen shows the feature-off state.
 */
@Composable
fun ScoreRoute(back: () -> Unit, container: AppContainer) {
    val vm = viewModel<ScoreViewModel>(factory = object : ViewModelProvider.Factory {
        // create ignores modelClass and always builds a ScoreViewModel.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ScoreViewModel(container.appControlRepository, container.appConfigState) as T
    })
    ScoreScreen(vm, back)
}
