/*
 * Renders the manager's approval queues from the view model's state, and routes each approve or
 * reject choice through a confirmation bottom sheet. State flows one way: ApprovalsScreen collects
 * vm.state and picks an empty, loading, failure or list view. Every user action goes back to the
 * view model as a call to select, ask, submit, dismissConfirm or load. The sheet is shown while
 * state.confirming is non-null. When state.decided appears, a snackbar reports the outcome and
 * clearOutcome is called. Helper functions turn the raw kind and period strings into localized
 * captions.
 */
package com.sysafen.driver.ui.screens.manager

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Upper bound on the decision note's length. An edit that would pass it is dropped whole rather
 * than truncated, so pasting text that would make 1005 characters leaves the note as it was.
 */
private const val NOTE_MAX = 1000

/**
 * The manager's approvals console: pending leave, overtime, correction and
 * request approvals, decided one at a time.
 *
 * @param vm the screen's state holder.
 * @param onSessionExpired called once the session has expired.
 * @param onBack navigation back, or null for none.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ApprovalsScreen(vm: ApprovalsViewModel, onSessionExpired: () -> Unit, onBack: (() -> Unit)? = null) {
    val state by vm.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    // Resolved here during composition because stringResource is composable and cannot be called
    // inside the LaunchedEffect coroutine below.
    val decidedApprovedText = stringResource(R.string.manager_decided_approved)
    val decidedRejectedText = stringResource(R.string.manager_decided_rejected)

    // Reloads each time the screen resumes, so coming back to it picks up approvals decided
    // elsewhere.
    RefreshOnResume { vm.load() }

    // Keyed on the flag, so the effect reruns whenever it changes, but the callback fires only
    // when it becomes true.
    LaunchedEffect(state.sessionExpired) {
        if (state.sessionExpired) onSessionExpired()
    }

    // Keyed on the outcome. showSnackbar suspends until the snackbar is dismissed or times out,
    // and only then is clearOutcome called. If a new outcome arrives first, the key change cancels
    // this coroutine and the new one takes over.
    LaunchedEffect(state.decided) {
        val outcome = state.decided ?: return@LaunchedEffect
        snackbar.showMessage(if (outcome.approved) decidedApprovedText else decidedRejectedText)
        vm.clearOutcome()
    }

    ScreenScaffold(
        title = stringResource(R.string.manager_approvals_title),
        onBack = onBack,
        onRefresh = { vm.load() },
        snackbar = snackbar,
    ) { innerPadding ->
        Column(Modifier.fillMaxSize().padding(innerPadding)) {
            // Queue tabs only when there is more than one queue to choose.
            if (state.queues.size > 1) {
                QueueTabs(
                    queues = state.queues,
                    selected = state.selected,
                    countOf = state::countOf,
                    onSelect = vm::select,
                )
            }

            Box(Modifier.fillMaxSize()) {
                // Copied into a local so the non-null check in the when below carries over to the
                // ManagerFailureState call.
                val loadFailure = state.visibleFailure
                // Branch order decides what wins. No queues at all beats everything. The spinner
                // shows only while loading with nothing to show. A failure beats an empty list.
                when {
                    // No queue this user can approve.
                    state.queues.isEmpty() -> EmptyState(
                        title = stringResource(R.string.manager_no_access_title),
                        message = stringResource(R.string.manager_no_access_body),
                    )
                    // A reload over existing items skips this branch and keeps the list visible
                    // under Refreshable's indicator.
                    state.loading && state.visible.isEmpty() -> LoadingState()
                    loadFailure != null -> ManagerFailureState(loadFailure, onRetry = vm::load)
                    state.visible.isEmpty() -> EmptyState(
                        title = stringResource(R.string.manager_approvals_empty_title),
                        message = stringResource(R.string.manager_approvals_empty_body),
                    )
                    else -> Refreshable(state.loading, vm::load) {
                        LazyColumn(Modifier.fillMaxSize()) {
                            // Keying rows by id keeps each row's identity when the list shrinks
                            // after a decision.
                            items(state.visible, key = { it.id }) { item ->
                                ApprovalRow(
                                    item = item,
                                    enabled = !state.busy,
                                    onApprove = { vm.ask(item, true) },
                                    onReject = { vm.ask(item, false) },
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    // The sheet is composed only while a decision awaits confirmation. A swipe or a scrim tap
    // reaches dismissConfirm through onDismissRequest.
    state.confirming?.let { confirming ->
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = vm::dismissConfirm,
            sheetState = sheetState,
            containerColor = SysaFen.colors.ground,
        ) {
            // onConfirm hands the current note text to vm.submit.
            DecisionSheet(
                decision = confirming,
                busy = state.busy,
                decisionError = state.decisionError,
                onConfirm = vm::submit,
                onCancel = vm::dismissConfirm,
            )
        }
    }
}

/** The queue switcher: one pill per queue, with its count when above zero. */
@Composable
private fun QueueTabs(
    queues: List<ApprovalQueue>,
    selected: ApprovalQueue?,
    countOf: (ApprovalQueue) -> Int,
    onSelect: (ApprovalQueue) -> Unit,
) {
    val colors = SysaFen.colors
    Row(
        Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = SCREEN_PADDING, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        for (queue in queues) {
            // Plain equality against selected; when selected is null, no pill is highlighted.
            val isSelected = queue == selected
            val count = countOf(queue)
            Row(
                Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(if (isSelected) colors.accent else colors.card)
                    .clickable { onSelect(queue) }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(queueLabel(queue)),
                    color = if (isSelected) colors.onAccent else colors.label,
                    style = MaterialTheme.typography.labelLarge,
                )
                // A queue with a zero count shows its label alone, with no badge or spacer.
                if (count > 0) {
                    Spacer(Modifier.width(6.dp))
                    Text(
                        text = count.toString(),
                        color = if (isSelected) colors.onAccent else colors.label2,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}

/** One pending item: who, what and why, with approve and reject buttons. */
@Composable
internal fun ApprovalRow(
    item: ApprovalItem,
    enabled: Boolean,
    onApprove: () -> Unit,
    onReject: () -> Unit,
) {
    val colors = SysaFen.colors
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Text(
            text = item.displayName,
            color = colors.label,
            style = MaterialTheme.typography.bodyLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // listOfNotNull drops missing parts. A kind label with no period shows the label alone,
        // and when both are missing the caption line is omitted. Parts are joined with a middle
        // dot.
        val caption = listOfNotNull(item.kindLabel(), item.periodText())
        if (caption.isNotEmpty()) {
            ManagerCaption(caption.joinToString(" \u00b7 "))
        }
        // A blank reason is treated as absent, so no empty gap is shown.
        val reason = item.reason?.takeIf { it.isNotBlank() }
        if (reason != null) {
            Gap(4)
            Text(
                text = reason,
                color = colors.label2,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 3,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Gap(10)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            PrimaryButton(
                text = stringResource(R.string.manager_approve),
                onClick = onApprove,
                modifier = Modifier.weight(1f),
                enabled = enabled,
            )
            PrimaryButton(
                text = stringResource(R.string.manager_reject),
                onClick = onReject,
                modifier = Modifier.weight(1f),
                enabled = enabled,
                destructive = true,
            )
        }
    }
}

/** The approve/reject confirmation + note. */
@Composable
private fun DecisionSheet(
    decision: PendingDecision,
    busy: Boolean,
    decisionError: ManagerFailure?,
    onConfirm: (decisionNote: String) -> Unit,
    onCancel: () -> Unit,
) {
    val colors = SysaFen.colors
    // Keyed on the item and the choice, so a new decision starts with an empty note.
    val note = remember(decision.item.id, decision.approve) { mutableStateOf("") }
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = SCREEN_PADDING)
            .padding(bottom = 28.dp),
    ) {
        Text(
            text = stringResource(
                if (decision.approve) R.string.manager_confirm_approve_title
                else R.string.manager_confirm_reject_title,
            ),
            color = colors.label,
            style = MaterialTheme.typography.titleLarge,
        )
        Gap(6)
        Text(
            text = stringResource(
                if (decision.approve) R.string.manager_confirm_approve_body
                else R.string.manager_confirm_reject_body,
                decision.item.displayName,
            ),
            color = colors.label2,
            style = MaterialTheme.typography.bodyMedium,
        )
        Gap(14)
        OutlinedTextField(
            value = note.value,
            onValueChange = { if (it.length <= NOTE_MAX) note.value = it },
            modifier = Modifier.fillMaxWidth(),
            enabled = !busy,
            label = { Text(stringResource(R.string.manager_decision_note)) },
            singleLine = false,
            minLines = 2,
        )
        // Retry resubmits with the note as it stands now, including any edits made after the
        // failure.
        decisionError?.let { failure ->
            Gap(12)
            ManagerFailureCard(failure, onRetry = { onConfirm(note.value) })
        }
        Gap(16)
        // While busy, the button shows a spinner and ignores clicks. The reject choice gets the
        // destructive style.
        PrimaryButton(
            text = stringResource(
                if (decision.approve) R.string.manager_approve
                else R.string.manager_reject,
            ),
            onClick = { onConfirm(note.value) },
            enabled = !busy,
            loading = busy,
            destructive = !decision.approve,
        )
        Gap(8)
        PlainButton(
            text = stringResource(R.string.common_cancel),
            onClick = onCancel,
            color = if (busy) colors.label3 else colors.accent,
        )
    }
}

/** The leave or request kind, localized when known, otherwise as sent. */
@Composable
private fun ApprovalItem.kindLabel(): String? {
    // A null or blank kind yields null, so kindLabel adds nothing to the caption.
    val raw = kind?.takeIf { it.isNotBlank() } ?: return null
    // Only the leave and request queues have tables of known codes. Overtime and correction items
    // fall through to the raw kind.
    val resource = when (queue) {
        ApprovalQueue.LEAVE -> when (raw) {
            "annual" -> R.string.manager_leave_annual
            "sick" -> R.string.manager_leave_sick
            "unpaid" -> R.string.manager_leave_unpaid
            "maternity" -> R.string.manager_leave_maternity
            "hajj" -> R.string.manager_leave_hajj
            "emergency" -> R.string.manager_leave_emergency
            "other" -> R.string.manager_leave_other
            else -> null
        }
        ApprovalQueue.REQUEST -> when (raw) {
            "shift_change" -> R.string.manager_request_shift_change
            "salary_certificate" -> R.string.manager_request_salary_certificate
            "experience_letter" -> R.string.manager_request_experience_letter
            "loan" -> R.string.manager_request_loan
            "transfer" -> R.string.manager_request_transfer
            "document_update" -> R.string.manager_request_document_update
            "complaint" -> R.string.manager_request_complaint
            "other" -> R.string.manager_request_other
            else -> null
        }
        else -> null
    }
    // An unrecognised code is shown as sent; for example, a leave kind of "bereavement" appears
    // verbatim.
    return resource?.let { stringResource(it) } ?: raw
}

/** The period, shown as overtime minutes for the overtime queue when it is a number. */
@Composable
private fun ApprovalItem.periodText(): String? {
    val raw = period?.takeIf { it.isNotBlank() } ?: return null
    if (queue == ApprovalQueue.OVERTIME) {
        // A whole number is shown as minutes; for example, "90" is formatted with
        // R.string.manager_overtime_minutes and 90. A value such as "1:30" fails toIntOrNull and
        // is shown as is.
        return raw.toIntOrNull()?.let { minutes ->
            stringResource(R.string.manager_overtime_minutes, minutes)
        } ?: raw
    }
    return raw
}

/**
 * The when has no else, so adding an ApprovalQueue value will not compile until it is given a
 * label here.
 */
private fun queueLabel(queue: ApprovalQueue): Int = when (queue) {
    ApprovalQueue.LEAVE -> R.string.manager_queue_leave
    ApprovalQueue.OVERTIME -> R.string.manager_queue_overtime
    ApprovalQueue.CORRECTION -> R.string.manager_queue_correction
    ApprovalQueue.REQUEST -> R.string.manager_queue_request
}

/** Dismisses whatever snackbar is showing, then shows [message]. */
private suspend fun SnackbarHostState.showMessage(message: String) {
    // Dismissing first makes a new message replace the current one instead of waiting behind it.
    // showSnackbar then suspends until this message is dismissed or times out.
    currentSnackbarData?.dismiss()
    showSnackbar(message)
}
