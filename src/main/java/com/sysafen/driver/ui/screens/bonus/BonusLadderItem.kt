/*
 * Draws a section title and then the tier ladder. The ladder list is passed on with the bonus's
 * contract target, whether that target was reached, and the language flag.
 */
package com.sysafen.driver.ui.screens.bonus

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.BonusProgressDto
import com.sysafen.driver.data.remote.BonusTierDto
import com.sysafen.driver.ui.common.SectionLabel

/** Full bonus ladder. */
@Composable
internal fun LazyItemScope.LadderItem(ladder: List<BonusTierDto>, bonus: BonusProgressDto, arabic: Boolean) {
    SectionLabel(stringResource(R.string.bonus_ladder_title))
    TierLadder(ladder, bonus.contractTarget, bonus.contractTargetReached, arabic)
}
