/*
 * Lazy-list item content that shows the tracking recovery card for the given TrackingState and
 * calls onNavigate with the "location" route on click, followed by Gap(10).
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.tracking.TrackingState
import com.sysafen.driver.ui.common.Gap

internal class LocationRecoveryItem(
    private val problem: TrackingState,
    private val onNavigate: (String) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope) {
        TrackingRecoveryCard(state = problem, onClick = { onNavigate("location") })
        Gap(10)
    }
}
