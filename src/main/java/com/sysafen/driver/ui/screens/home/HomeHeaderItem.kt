/*
 * Adapts Header to the lazy-list item signature so the home list can hold it beside the other item
 * classes, passing the state, the tracking snapshot and both callbacks through unchanged.
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.tracking.TrackingSnapshot

internal class HomeHeaderItem(
    private val state: HomeUiState,
    private val tracking: TrackingSnapshot,
    private val onNavigate: (String) -> Unit,
    private val onRefresh: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Header(state, tracking, onNavigate, onRefresh)
    }
}
