/*
 * Supplies the localized weeks heading for a lazy orders list.
 */
package com.sysafen.driver.ui.screens.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.SectionLabel

/**
 * Needs a LazyItemScope receiver, so it is called from inside a lazy list item.
 */
@Composable
fun LazyItemScope.OrdersSectionWeeks() = SectionLabel(stringResource(R.string.orders_section_weeks))
