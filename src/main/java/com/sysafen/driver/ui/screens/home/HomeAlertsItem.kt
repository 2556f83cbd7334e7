/*
 * Renders the pinned alerts as one lazy-list item: each Alert becomes an AlertNotice in a column
 * spaced 10dp apart, and a tap on any notice sends the route "alerts" to onNavigate.
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.sysafen.driver.config.Alert
import com.sysafen.driver.ui.common.Gap

internal class HomeAlertsItem(
    private val pinnedAlerts: List<Alert>,
    private val arabic: Boolean,
    private val onNavigate: (String) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            pinnedAlerts.forEach { alert ->
                AlertNotice(alert, arabic) {
                    onNavigate("alerts")
                }
            }
        }
        // Gap(10) sits outside the Column, so it is emitted once after all the notices, even when
        // pinnedAlerts is empty.
        Gap(10)
    }
}
