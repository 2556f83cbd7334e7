/*
 * Draws one small note, taken from a string resource, saying the net salary has not been computed.
 * It is placed inside a lazy list item.
 */
package com.sysafen.driver.ui.screens.salary

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.ui.theme.SysaFen

@Composable
internal fun LazyItemScope.SalaryNetNotComputed() {
    // bodySmall and the tertiary label colour make this note quieter than the unavailable-summary
    // message. It has 4dp padding on each side.
    Text(
        text = stringResource(R.string.salary_net_not_computed),
        style = MaterialTheme.typography.bodySmall,
        color = SysaFen.colors.label3,
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp),
    )
}
