/*
 * Lazy-list item content that shows the AI copilot home card, which calls onNavigate with the
 * "coach" route when clicked, followed by Gap(10).
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.ui.common.Gap

internal class CoachCardItem(private val onNavigate: (String) -> Unit) : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope) {
        AiCopilotHomeCard { onNavigate("coach") }
        Gap(10)
    }
}
