/*
 * Draws the month-summary section heading inside a lazy list item, using the shared SectionLabel.
 */
package com.sysafen.driver.ui.screens.salary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.SectionLabel

/**
 * Shows only the heading, with no body content below it.
 */
@Composable
internal fun LazyItemScope.SalaryMonthSummarySection() {
    SectionLabel(stringResource(R.string.salary_month_summary_section))
}
