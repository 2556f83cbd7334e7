package com.sysafen.driver.ui.screens.tickets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * The status chip header of the thread list, shown once the ticket is loaded.
 */
@Composable
internal fun LazyItemScope.ThreadStatusHeaderItem(state: State<TicketThreadUiState>) {
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // The state is read inside the item, and a null ticket leaves the centred Box empty
        // instead of removing the item.
        state.value.ticket?.let { TicketStatusChip(it.status) }
    }
}
