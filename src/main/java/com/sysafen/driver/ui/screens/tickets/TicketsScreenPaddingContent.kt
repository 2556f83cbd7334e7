/*
 * Renders the tickets screen body inside the Scaffold padding by reading one TicketsUiState
 * snapshot and showing the first matching view: loading, offline, error, empty, or the ticket
 * list. Retry, create and failed-ticket taps go to TicketsViewModel methods, while taps on synced
 * tickets pass the ticket's string to the caller through onOpenTicket. The two key helpers at the
 * end give list items keys that stay distinct across the failed and pending groups.
 */
package com.sysafen.driver.ui.screens.tickets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.tickets.FailedTicket
import com.sysafen.driver.tickets.PendingTicket
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * محتوى الشاشة داخل padding الـ Scaffold:
 *  1) Loading  ← LoadingState
 *  2) Offline بدون تذاكر معلقة أو فاشلة ← OfflineState مع retry
 *  3) Failed بدون تذاكر معلقة أو فاشلة  ← ErrorState مع retry
 *  4) Empty    ← EmptyState
 *  5) LazyColumn للتذاكر (Failed → Pending → Synced)
 *
 * FAB في bottom-end داخل المحتوى، مخفي أثناء التحميل أو عدم الاتصال.
 */
@Composable
private fun TicketsScreenPaddingContent(
    padding: androidx.compose.foundation.layout.PaddingValues,
    state: State<TicketsUiState>,
    vm: TicketsViewModel,
    onOpenTicket: (String) -> Unit,
) {
    // The Box lets the floating button, drawn after the chosen view, sit on top of it in the
    // bottom-end corner.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
    ) {
        // Reading state.value here makes this composable recompose whenever the view model
        // publishes a new state, and every branch below uses this one snapshot.
        val current = state.value

        // Branches are checked top to bottom, so loading wins even when offline or failed is also
        // set. The offline and error views appear only when there are no pending or failed local
        // tickets; otherwise those tickets fall through to the list.
        when {
            // ── 1. Loading ─────────────────────────────────
            current.loading -> LoadingState()

            // ── 2. Offline (no pending or failed tickets) ──
            current.offline && current.pending.isEmpty() && current.failures.isEmpty() -> {
                // The offline view shows current.error as its message, and its retry goes to
                // retryOffline rather than retryFailed.
                OfflineState(
                    message = current.error,
                    onRetry = vm::retryOffline,
                )
            }

            // ── 3. Error (no pending or failed tickets) ────
            current.failed && current.pending.isEmpty() && current.failures.isEmpty() -> {
                // A text error takes precedence over the resource id. If the state is failed but
                // both error and errorRes are null, the !! throws during composition.
                val msg = current.error ?: stringResource(id = current.errorRes!!)
                ErrorState(
                    message = msg,
                    onRetry = vm::retryFailed,
                )
            }

            // ── 4. Empty ────────────────────────────────────
            current.empty -> {
                // This branch is reached only after the earlier ones fail, so an offline or failed
                // state that also has local tickets is tested against current.empty next.
                EmptyState(
                    title = stringResource(id = R.string.tickets_empty_title),
                    body = stringResource(id = R.string.tickets_empty_body),
                )
            }

            // ── 5. List ─────────────────────────────────────
            else -> {
                // The 92dp bottom padding lets the last row scroll above the floating button,
                // which is 16dp from the edge. Rows appear as failed, then pending, then synced,
                // and synced rows have no key, so they are keyed by position.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = androidx.compose.foundation.layout.PaddingValues(
                        start = 16.dp, end = 16.dp, top = 16.dp, bottom = 92.dp,
                    ),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Failed first
                    items(
                        current.failures,
                        key = { failedTicketKey(it) },
                    ) { f ->
                        FailedTicketItem(
                            date = f.date.take(10),
                            site = f.site,
                            errorMessage = f.errorMessage,
                            onClick = { vm.retryFailed() },
                        )
                    }
                    // Pending
                    items(
                        current.pending,
                        key = { pendingTicketKey(it) },
                    ) { p ->
                        PendingTicketItem(
                            date = p.date.take(10),
                            site = p.site,
                            kmTraveled = p.kmTraveled,
                            grossWeight = p.grossWeight,
                        )
                    }
                    // Synced
                    items(current.tickets) { ticket ->
                        TicketItem(
                            ticket = ticket,
                            onClick = onOpenTicket,
                        )
                    }
                }
            }
        }

        // ── FAB (hidden during loading/offline) ──
        if (!current.loading && !current.offline) {
            // The button is hidden only while loading or offline, so it stays visible on the error
            // and empty views.
            ExtendedFloatingActionButton(
                onClick = vm::openCreate,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(16.dp),
                containerColor = SysaFen.colors.accent,
                contentColor = SysaFen.colors.onAccent,
                shape = RoundedCornerShape(Radius.button),
                icon = { Icon(Icons.Filled.Add, contentDescription = null) },
                text = { Text(text = stringResource(id = R.string.action_new_tickets)) },
            )
        }
    }
}

/**
 * The prefix keeps a pending key from matching a failed key that has the same entryId, because
 * keys in one LazyColumn must be unique.
 */
private inline fun pendingTicketKey(it: PendingTicket): Any = "pending:${it.entryId}"

/**
 * A null entryId is replaced with empty text, so the key is the bare prefix.
 */
private inline fun failedTicketKey(it: FailedTicket): Any = "failed:${it.entryId ?: ""}"
