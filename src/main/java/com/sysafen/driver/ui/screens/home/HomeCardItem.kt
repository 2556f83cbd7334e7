/*
 * Indexed lazy-list item content that renders one configurable home card through HomeCardRow. It
 * passes along the language flag, UI state, resolved config, tracking snapshot and action
 * callback.
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.config.HomeCard
import com.sysafen.driver.config.ResolvedConfig
import com.sysafen.driver.tracking.TrackingSnapshot

class HomeCardItem(
    private val items: List<Any>,
    private val cards: List<HomeCard>,
    private val arabic: Boolean,
    private val state: HomeUiState,
    private val config: ResolvedConfig,
    private val tracking: TrackingSnapshot,
    private val onAction: (String) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] is cast to HomeCard, so every index this renderer receives must hold a
        // HomeCard or the cast throws ClassCastException; count comes from cards rather than
        // items, so the two lists can differ in size.
        HomeCardRow(
            card = items[index] as HomeCard, index = index, count = cards.size,
            arabic = arabic, state = state, config = config, tracking = tracking, onAction = onAction
        )
    }
}
