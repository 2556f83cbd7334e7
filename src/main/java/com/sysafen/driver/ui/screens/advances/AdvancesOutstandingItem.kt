/*
 * Adds one list item with the outstanding total, or null without data.
 */
package com.sysafen.driver.ui.screens.advances

import androidx.compose.foundation.lazy.LazyListScope
import com.sysafen.driver.data.remote.AdvancesDto

fun LazyListScope.AdvancesOutstandingItem(dto: AdvancesDto?) {
    item { OutstandingPanel(dto?.totalOutstanding) }
}
