/*
 * Shows a section label followed by LiveFigures for the given home state, as one lazy-list item.
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.R
import com.sysafen.driver.config.ResolvedConfig
import com.sysafen.driver.ui.common.SectionLabel

internal class HomeLiveFiguresItem(
    private val config: ResolvedConfig,
    private val arabic: Boolean,
    private val state: HomeUiState,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The label text comes from labelOr, given the config key "home.activity", the
        // dashboard_live_activity string resource and the arabic flag.
        SectionLabel(
            labelOr(config, "home.activity", R.string.dashboard_live_activity, arabic)
        )
        LiveFigures(state)
    }
}
