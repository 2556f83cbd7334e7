/*
 * Shows one small line of text in the secondary label colour below a 12 gap. When resetAt is
 * present, the line is the reset template filled with MoneyDates.instantLabel of that instant;
 * otherwise it is a fixed unknown-reset string.
 */
package com.sysafen.driver.ui.screens.bonus

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.BonusProgressDto
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.screens.money.MoneyDates
import com.sysafen.driver.ui.theme.SysaFen

/** Reset timestamp, or a fallback text when it is unknown. */
@Composable
internal fun LazyItemScope.ResetItem(bonus: BonusProgressDto) {
    Column {
        // The gap sits inside the Column, so the spacing above the text belongs to this item.
        Gap(space = 12)
        // The null check picks the whole string, not just the time part, and a 4.dp horizontal
        // padding insets the text.
        Text(
            bonus.resetAt?.let { stringResource(R.string.bonus_reset_at, MoneyDates.instantLabel(it)) }
                ?: stringResource(R.string.bonus_reset_unknown),
            Modifier.padding(horizontal = 4.dp),
            style = MaterialTheme.typography.bodySmall,
            color = SysaFen.colors.label2,
        )
    }
}
