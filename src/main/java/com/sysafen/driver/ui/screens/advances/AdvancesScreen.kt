/*
 * Renders the advances screen from the state held by AdvancesViewModel: the outstanding balance, a
 * button that opens a request form, the driver's advance items and the advance-request tickets.
 * AdvancesScreen collects the view model's state and reacts to two flags, session expiry and a
 * one-shot notice. It then shows exactly one of the loading, offline, failed, unavailable or
 * content panels. The content is a LazyColumn filled by buildAdvancesList, using fixed or prefixed
 * string keys. The form sheet holds no state of its own: every edit, date step, submit and dismiss
 * is passed to the view model, and the sheet is composed only while the view model reports the
 * form as open.
 */
package com.sysafen.driver.ui.screens.advances

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.AdvanceItemDto
import com.sysafen.driver.data.remote.AdvancesDto
import com.sysafen.driver.data.remote.TicketDto
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.PaperSectionLabel
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.screens.money.MoneyDates
import com.sysafen.driver.ui.screens.money.money
import com.sysafen.driver.ui.screens.tickets.formatTicketDate
import com.sysafen.driver.ui.screens.tickets.isTicketClosed
import com.sysafen.driver.ui.screens.tickets.ticketStatusLabelRes
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Advances: one screen with header (outstanding) · a "request advance" Button →
 * ModalBottomSheet (amount, date stepper, reason), the list of existing
 * advances, and the list of our advance-request tickets.
 */
@Composable
fun AdvancesScreen(
    vm: AdvancesViewModel,
    onSessionExpired: () -> Unit,
    onOpenSupport: () -> Unit,
    onBack: (() -> Unit)? = null
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so state
    // changes made in the background are only picked up on return.
    val state by vm.state.collectAsStateWithLifecycle()
    val snackbarHost = remember { SnackbarHostState() }
    // Resolved here because stringResource is composable and cannot be called inside the
    // LaunchedEffect coroutine below.
    val submittedText = stringResource(R.string.advances_submitted)

    RefreshOnResume { vm.refresh() }
    // Keyed on the flag, so the effect runs again only when sessionExpired changes. It calls
    // onSessionExpired once it turns true, not on every recomposition.
    LaunchedEffect(state.sessionExpired) {
        if (state.sessionExpired) onSessionExpired()
    }
    // showSnackbar suspends until the snackbar is dismissed or times out, so dismissNotice runs
    // after it has gone. Resetting the flag to false is what lets a later submission show the
    // snackbar again, because the effect only re-runs when its key changes.
    LaunchedEffect(state.notice) {
        if (state.notice) {
            snackbarHost.showSnackbar(message = submittedText, duration = SnackbarDuration.Short)
            vm.dismissNotice()
        }
    }

    ScreenScaffold(
        title = stringResource(R.string.advances_title),
        onBack = onBack,
        onRefresh = { vm.load() },
        snackbarHostState = snackbarHost
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // The branch order sets priority. For example, a state with both loading and failed
            // set shows only the spinner, and unavailable is reached only when loading, offline
            // and failed are all false.
            when {
                state.loading -> LoadingState()
                state.offline -> OfflineState(state.error, { vm.refresh() })
                // A message from the state wins. If there is none, errorRes is used, and if that
                // is also null the generic advances error string is shown.
                state.failed -> ErrorState(
                    state.error ?: stringResource(state.errorRes ?: R.string.advances_error),
                    { vm.load() }
                )
                state.unavailable -> UnavailablePanel(state, onOpenSupport)
                else -> Refreshable(state.refreshing, { vm.refresh() }) {
                    AdvancesContent(state = state, vm = vm)
                }
            }
        }
    }

    // This block sits outside the when, so the sheet stays on screen even if the panel behind it
    // switches to loading or error during a refresh.
    if (state.form.open) {
        AdvanceFormSheet(
            form = state.form,
            onAmount = vm::onAmountChange,
            onReason = vm::onReasonChange,
            onShiftDate = vm::shiftDate,
            onSubmit = vm::submit,
            onDismiss = vm::dismissForm
        )
    }
}

@Composable
internal fun AdvancesContent(state: AdvancesUiState, vm: AdvancesViewModel) {
    val advances = state.advances
    // A null advances object becomes an empty item list, which shows the empty-items text rather
    // than nothing.
    val items = advances?.items.orEmpty()
    val reqs = state.requests
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = SCREEN_PADDING, end = SCREEN_PADDING, top = 16.dp, bottom = 32.dp
        )
    ) {
        buildAdvancesList(items, reqs, advances, vm, this)
    }
}

/**
 * Takes the LazyListScope as an argument rather than as a receiver. LazyColumn keys must be unique
 * across the whole list. The "i:" and "t:" prefixes keep advance keys apart from ticket keys, and
 * both stay apart from the fixed section keys.
 */
private fun buildAdvancesList(
    items: List<AdvanceItemDto>,
    reqs: List<TicketDto>,
    advances: AdvancesDto?,
    vm: AdvancesViewModel,
    scope: LazyListScope
) {
    scope.item(key = "outstanding") { OutstandingPanel(advances?.outstanding) }

    scope.item(key = "request_action") {
        Button(
            onClick = { vm.openForm() },
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 6.dp)
        ) { Text(stringResource(R.string.advances_request_action)) }
    }

    scope.item(key = "items_label") { PaperSectionLabel(stringResource(R.string.advances_items_label)) }
    if (items.isEmpty()) {
        scope.item(key = "items_empty") {
            Text(
                text = stringResource(R.string.advances_items_empty),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                color = SysaFen.colors.label2,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    } else {
        // When an item has no id, its index is used instead. For example, an item with a null id
        // at position 2 gets the key "i:2".
        scope.itemsIndexed(items, key = { i, it -> "i:${it.id ?: i}" }) { _, dto ->
            AdvanceItemCard(dto)
        }
    }

    scope.item(key = "requests_label") {
        PaperSectionLabel(
            text = stringResource(R.string.advances_requests_label),
            modifier = Modifier.padding(top = 8.dp)
        )
    }
    if (reqs.isEmpty()) {
        scope.item(key = "requests_empty") {
            Text(
                text = stringResource(R.string.advances_requests_empty),
                modifier = Modifier.padding(vertical = 8.dp),
                color = SysaFen.colors.label2,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    } else {
        // The row's index and the list size are passed on so GroupedItem knows where this row sits
        // within the group.
        scope.itemsIndexed(reqs, key = { i, it -> "t:${it.key ?: i}" }) { i, dto ->
            RequestRow(dto, i, reqs.size)
        }
    }
}

@Composable
internal fun OutstandingPanel(outstanding: Double?) {
    val c = SysaFen.colors
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.button))
            .background(c.card)
            .padding(horizontal = 18.dp, vertical = 22.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            stringResource(R.string.advances_outstanding),
            color = c.label2,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                money(outstanding),
                color = if ((outstanding ?: 0.0) > 0) c.label else c.label2,
                style = MaterialTheme.typography.displayLarge
            )
            Spacer(Modifier.width(7.dp))
            Text(
                stringResource(R.string.money_sar),
                modifier = Modifier.padding(bottom = 7.dp),
                color = c.label2,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

@Composable
internal fun AdvanceItemCard(item: AdvanceItemDto) {
    PaperCard {
        // A blank date counts as missing, so neither the date row nor its divider is drawn, and
        // the card starts with the amount.
        val date = item.date?.takeIf { it.isNotBlank() }
        if (date != null) {
            DataRow(stringResource(R.string.advances_form_date), MoneyDates.dayLabel(date))
            RowDivider()
        }
        DataRow(stringResource(R.string.advances_item_amount), money(item.amount))
        RowDivider()
        DataRow(stringResource(R.string.advances_item_repaid), money(item.repaid))
        RowDivider()
        DataRow(
            label = stringResource(R.string.advances_item_outstanding),
            value = money(item.outstanding),
            valueColor = if (item.outstanding > 0) {
                SysaFen.colors.label
            } else {
                SysaFen.colors.green
            },
            emphasized = true
        )
        // The divider is emitted inside the let, so it appears only when a non-blank reason
        // follows it.
        item.reason?.takeIf { it.isNotBlank() }?.let {
            RowDivider()
            Text(
                it,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 11.dp),
                color = SysaFen.colors.label2,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

@Composable
internal fun RequestRow(dto: TicketDto, index: Int, count: Int) {
    val c = SysaFen.colors
    // Decides the pill colours below: closed tickets get muted colours, and open ones get the
    // accent colours.
    val closed = isTicketClosed(dto.status)
    GroupedItem(index, count) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 45.dp)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Fallback chain for the headline. First the formatted advance amount, then a
                // non-blank ticket message, then a dash. For example, a null advanceAmount and a
                // message of "   " show "—".
                val amount = dto.advanceAmount?.let {
                    stringResource(R.string.advances_request_amount, money(it))
                }
                    ?: dto.message?.takeIf { it.isNotBlank() }
                    ?: "—"
                Text(
                    amount,
                    modifier = Modifier.weight(1f),
                    color = c.label,
                    style = MaterialTheme.typography.bodyLarge
                )
                Spacer(Modifier.width(10.dp))
                StatusPill(
                    text = ticketStatusLabelRes(dto.status)?.let { stringResource(it) }
                        ?: dto.status.orEmpty(),
                    fg = if (closed) c.label2 else c.accent,
                    bg = if (closed) c.fill else c.accentSoft
                )
            }
            // Each part is dropped when blank and the rest are joined with " · ". Both present
            // gives "day · created", one gives just that part, and none skips the spacer and the
            // line entirely.
            val meta = listOfNotNull(
                dto.advanceDate?.takeIf { it.isNotBlank() }?.let { MoneyDates.dayLabel(it) },
                formatTicketDate(dto.createdAt).takeIf { it.isNotBlank() }
            )
            if (meta.isNotEmpty()) {
                Spacer(Modifier.height(3.dp))
                Text(
                    meta.joinToString(" · "),
                    color = c.label2,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            dto.advanceReason?.takeIf { it.isNotBlank() }?.let {
                Spacer(Modifier.height(3.dp))
                Text(it, color = c.label3, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/** The request form in a ModalBottomSheet: amount → date stepper → reason → submit. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AdvanceFormSheet(
    form: AdvanceForm,
    onAmount: (String) -> Unit,
    onReason: (String) -> Unit,
    onShiftDate: (Int) -> Unit,
    onSubmit: () -> Unit,
    onDismiss: () -> Unit
) {
    // Dismissing by swipe or by tapping the scrim only calls onDismiss. The sheet disappears once
    // the view model clears form.open.
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = SysaFen.colors.card) {
        val c = SysaFen.colors
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text(
                stringResource(R.string.advances_form_title),
                color = c.label,
                style = MaterialTheme.typography.headlineSmall
            )

            // The amount is kept as raw text. Validity comes from form.amountValid, not from
            // parsing here.
            OutlinedTextField(
                value = form.amount,
                onValueChange = onAmount,
                label = { Text(stringResource(R.string.advances_form_amount)) },
                supportingText = {
                    Text(
                        stringResource(R.string.advances_form_amount_hint),
                        color = if (form.amount.isNotBlank() && !form.amountValid) c.red else c.label2
                    )
                },
                singleLine = true,
                isError = form.amount.isNotBlank() && !form.amountValid,
                enabled = !form.submitting,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(Radius.button),
                colors = advanceFieldColors()
            )

            Text(
                stringResource(R.string.advances_form_date),
                color = c.label2,
                style = MaterialTheme.typography.bodySmall
            )
            // The stepper reports only step directions. The view model's shiftDate works out the
            // new date.
            DateStepper(date = form.date, enabled = !form.submitting, onShift = onShiftDate)

            OutlinedTextField(
                value = form.reason,
                onValueChange = onReason,
                label = { Text(stringResource(R.string.advances_form_reason)) },
                minLines = 3,
                enabled = !form.submitting,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(Radius.button),
                colors = advanceFieldColors()
            )

            (form.error ?: form.errorRes?.let { stringResource(it) })?.let {
                // Error text from the form wins over errorRes. When both are null, no error line
                // is composed.
                Text(it, color = c.red, style = MaterialTheme.typography.bodyMedium)
            }

            Button(
                onClick = onSubmit,
                enabled = form.canSubmit,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(Radius.button),
                colors = ButtonDefaults.buttonColors(
                    containerColor = c.accent,
                    contentColor = c.onAccent,
                    disabledContainerColor = c.accent.copy(alpha = 0.35f),
                    disabledContentColor = c.onAccent.copy(alpha = 0.7f)
                )
            ) {
                // While submitting, a spinner replaces the label inside the same fixed-height
                // button. Together with the disabled state this blocks a second submit.
                if (form.submitting) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(22.dp),
                        color = c.onAccent,
                        strokeWidth = 2.dp
                    )
                } else {
                    Text(stringResource(R.string.advances_form_submit))
                }
            }
            // Bottom space so the button is not flush with the sheet's lower edge.
            Gap(20)
        }
    }
}

@Composable
private fun DateStepper(date: String, enabled: Boolean, onShift: (Int) -> Unit) {
    val c = SysaFen.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.button))
            .background(c.fill)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The minus button sends -1 and the plus button sends +1. The meaning of one step is left
        // to onShift.
        StepButton(enabled = enabled) { onShift(-1) }
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = date.ifBlank { "—" },
                color = c.label,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                MoneyDates.dayLabel(date),
                color = c.label2,
                style = MaterialTheme.typography.bodySmall
            )
        }
        StepButton(enabled = enabled, plus = true) { onShift(1) }
    }
}

@Composable
private fun StepButton(enabled: Boolean, plus: Boolean = false, onClick: () -> Unit) {
    val c = SysaFen.colors
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(RoundedCornerShape(Radius.icon))
            .background(c.card)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = if (plus) Icons.Filled.Add else Icons.Filled.Remove,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (enabled) c.accent else c.label3
        )
    }
}

/** Shown when advances are unavailable; offers support when the identity isn't linked. */
@Composable
private fun UnavailablePanel(
    state: AdvancesUiState,
    onOpenSupport: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(SCREEN_PADDING),
        verticalArrangement = Arrangement.Top
    ) {
        // identityNotLinked chooses the message, so one title serves both the identity case and
        // the generic unavailable case.
        EmptyState(
            title = stringResource(R.string.money_unavailable),
            message = stringResource(
                if (state.identityNotLinked) {
                    R.string.money_identity_not_linked
                } else {
                    R.string.money_unavailable_generic
                }
            )
        )
        // The support button appears only in the identity case, since that is the case the support
        // route is offered for.
        if (state.identityNotLinked) {
            Gap(16)
            PrimaryButton(
                text = stringResource(R.string.money_open_support),
                onClick = onOpenSupport
            )
        }
    }
}

@Composable
private fun advanceFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    cursorColor = SysaFen.colors.accent,
    focusedBorderColor = SysaFen.colors.accent,
    unfocusedBorderColor = SysaFen.colors.separator,
    focusedLabelColor = SysaFen.colors.label2,
    unfocusedLabelColor = SysaFen.colors.label2
)
