/*
 * Adds one lazy-list entry per advance, each an 8.dp gap followed by its card, keyed by the
 * caller's key function.
 */
package com.sysafen.driver.ui.screens.advances

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import com.sysafen.driver.data.remote.AdvanceItemDto
import com.sysafen.driver.ui.common.Gap

fun LazyListScope.AdvancesItemContent(items: List<AdvanceItemDto>, key: (index: Int, AdvanceItemDto) -> Any) {
    itemsIndexed(items, key = key) { _, dto ->
        Gap(8)
        AdvanceItemCard(dto)
    }
}
