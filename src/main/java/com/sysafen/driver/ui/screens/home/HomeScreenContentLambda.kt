/*
 * Composable screen body that reads the home UI state, resolved config, tracking snapshot and
 * update flag from Compose State holders. It hands them to HomeContent together with view-model
 * callbacks and the navigation lambdas it was given. Reading each .value inside invoke ties this
 * composition to those states, so a change in any one of them recomposes the content with fresh
 * values.
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.sysafen.driver.config.ResolvedConfig
import com.sysafen.driver.tracking.TrackingSnapshot

internal class HomeScreenContentLambda(
    private val arabic: Boolean,
    private val vm: HomeViewModel,
    private val act: (String) -> Unit,
    private val onNavigate: (String) -> Unit,
    private val onOpenPerfAlerts: () -> Unit,
    private val stateDelegate: State<HomeUiState>,
    private val configDelegate: State<ResolvedConfig>,
    private val trackingDelegate: State<TrackingSnapshot>,
    private val updateAvailableDelegate: State<Boolean>
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        val state = stateDelegate.value
        val config = configDelegate.value
        val tracking = trackingDelegate.value
        val updateAvailable = updateAvailableDelegate.value
        // Each method reference is remembered with vm as its key. The same function instances are
        // then reused across recompositions while vm stays the same, and they are rebuilt only
        // when a different view model is passed.
        val allows = remember(vm) { vm::allows }
        val dismissBanner = remember(vm) { vm::dismissBanner }
        val startShift = remember(vm) { vm::startShift }
        val endShift = remember(vm) { vm::endShift }
        val refreshAll = remember(vm) { vm::refreshAll }
        HomeContent(
            state = state, config = config, arabic = arabic, tracking = tracking,
            updateAvailable = updateAvailable, allows = allows, act = act, onNavigate = onNavigate,
            onOpenPerfAlerts = onOpenPerfAlerts, onDismiss = dismissBanner, onStart = startShift,
            onEnd = endShift, onRefresh = refreshAll
        )
    }
}
