/*
 * Forwards the achieved count and next tier from the bonus, together with the progress value held
 * in the UI state, to ProgressPanel.
 */
package com.sysafen.driver.ui.screens.bonus

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.data.remote.BonusProgressDto

/** Key progress panel (achieved orders vs. next tier). */
@Composable
internal fun LazyItemScope.ProgressItem(bonus: BonusProgressDto, state: BonusUiState, arabic: Boolean) {
    ProgressPanel(bonus.achieved, bonus.nextTier, state.progress, arabic)
}
