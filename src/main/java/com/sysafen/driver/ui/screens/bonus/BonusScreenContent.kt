package com.sysafen.driver.ui.screens.bonus

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** Content slot that renders the current bonus state. */
internal class ScreenContent(private val arabic: Boolean, private val stateDelegate: State<BonusUiState>) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // The state is read inside the composable, so a new value recomposes this content.
        BonusContent(state = stateDelegate.value, rtl = arabic)
    }
}
