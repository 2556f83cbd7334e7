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
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.theme.SysaFen

/** Lazy list item: a gap followed by the bonus no-money note. */
@Composable
fun androidx.compose.foundation.lazy.LazyItemScope.BonusNoMoneyNote() {
    // Gap and Text are wrapped in a Column, so they are placed one after the other within
    // the enclosing lazy item's content.
    Column {
        Gap(10)
        Text(
            stringResource(R.string.bonus_no_money_note),
            modifier = Modifier.padding(horizontal = 4.dp),
            style = MaterialTheme.typography.bodySmall,
            color = SysaFen.colors.label3,
        )
    }
}
