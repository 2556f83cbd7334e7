/*
 * Draws the previous-months heading for a lazy list item, using the shared SectionLabel.
 */
package com.sysafen.driver.ui.screens.salary

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.SectionLabel

@Composable
internal fun LazyItemScope.SalaryPreviousMonths() {
    // Shows only the heading; any entries must come from other list items.
    SectionLabel(stringResource(R.string.salary_previous_months))
}
