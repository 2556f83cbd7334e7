/*
 * Shows an UnreadAlertsRow for remainingUnread as one lazy-list item, followed by Gap(10).
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.ui.common.Gap

internal class HomeUnreadAlertsItem(
    private val remainingUnread: Int,
    private val onNavigate: (String) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        val remaining = remainingUnread
        // A tap navigates to the "alerts" route, the same route the pinned alert notices use.
        UnreadAlertsRow(remaining) {
            onNavigate("alerts")
        }
        Gap(10)
    }
}
