/*
 * Shows a quick-actions section label above a QuickActionRow as one lazy-list item; the actions
 * come from the quick list, and config is read only for the label.
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.R
import com.sysafen.driver.config.QuickAction
import com.sysafen.driver.config.ResolvedConfig
import com.sysafen.driver.ui.common.SectionLabel

internal class HomeQuickActionsItem(
    private val config: ResolvedConfig,
    private val arabic: Boolean,
    private val quick: List<QuickAction>,
    private val onAction: (String) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SectionLabel(
            labelOr(config, "home.quick_actions", R.string.home_quick_actions, arabic)
        )
        // onAction is passed through unchanged, so the caller handles the action strings.
        QuickActionRow(quick, arabic, onAction)
    }
}
