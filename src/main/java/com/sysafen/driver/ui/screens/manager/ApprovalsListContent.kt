/*
 * Lays out the approval items in state as a scrolling, horizontally padded column of grouped rows.
 * Each row is wired to the view model's ask call, with true for approve and false for reject. The
 * visible list is read once per composition. Every row gets enabled set to false while the busy
 * flag is true.
 */
package com.sysafen.driver.ui.screens.manager

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.SCREEN_PADDING

@Composable
private fun ApprovalsListContent(state: State<ApprovalsUiState>, vm: ApprovalsViewModel) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = SCREEN_PADDING),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Gap(8)
        val visible = state.value.visible
        InsetGroup {
            // The index and the total size let GroupedItem place each row within the group.
            visible.forEachIndexed { i, item ->
                GroupedItem(i, visible.size) {
                    // Keyed on vm and item, so the lambdas passed to ApprovalRow keep the same
                    // identity across recompositions until either changes.
                    val approve = remember(vm, item) { { vm.ask(item, true) } }
                    val reject = remember(vm, item) { { vm.ask(item, false) } }
                    ApprovalRow(
                        item = item,
                        enabled = !state.value.busy,
                        onApprove = approve,
                        onReject = reject,
                    )
                }
            }
        }
        Gap(28)
    }
}
