/*
 * Shows the configured maintenance message as a MaintenanceNotice list item, followed by Gap(10).
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.config.ResolvedConfig
import com.sysafen.driver.ui.common.Gap

internal class HomeMaintenanceItem(
    private val config: ResolvedConfig,
    private val arabic: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The text is chosen by calling get with the arabic flag on the policy's maintenance
        // message.
        MaintenanceNotice(config.policy.maintenanceMessage.get(arabic))
        Gap(10)
    }
}
