/*
 * Draws the month-summary section when no summary can be shown. It puts the section heading first
 * and then an explanatory message.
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
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.theme.SysaFen

@Composable
internal fun LazyItemScope.SalaryMonthSummaryUnavailable() {
    // Uses the same heading resource as SalaryMonthSummarySection, so the heading reads the same
    // whether or not a summary exists.
    SectionLabel(stringResource(R.string.salary_month_summary_section))
    // Styled as bodyMedium in the secondary label colour. The 4dp horizontal padding lines the
    // text up with the label.
    Text(
        text = stringResource(R.string.salary_month_summary_unavailable),
        style = MaterialTheme.typography.bodyMedium,
        color = SysaFen.colors.label2,
        modifier = Modifier.padding(horizontal = 4.dp),
    )
}
