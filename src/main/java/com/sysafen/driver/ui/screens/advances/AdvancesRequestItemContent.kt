package com.sysafen.driver.ui.screens.advances

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import com.sysafen.driver.data.remote.TicketDto

fun LazyListScope.AdvancesRequestItemContent(requests: List<TicketDto>, key: (index: Int, TicketDto) -> Any) {
    // Keys come from the caller and must be unique across requests, or the lazy list throws.
    itemsIndexed(requests, key = key) { index, r ->
        // The row gets its position and the list size to style first and last entries.
        RequestRow(r, index, requests.size)
    }
}
