/*
 * Shows a PerfAlertsRow built from the unread count in config.perfAlerts, as one lazy-list item
 * followed by Gap(10).
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.config.ResolvedConfig
import com.sysafen.driver.ui.common.Gap

internal class HomePerfAlertsItem(
    private val config: ResolvedConfig,
    private val onOpenPerfAlerts: () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // A tap only calls onOpenPerfAlerts, with no route string, unlike the items that take
        // onNavigate.
        PerfAlertsRow(config.perfAlerts.unread, onOpenPerfAlerts)
        Gap(10)
    }
}
