/*
 * Shows one support ticket's conversation and sends replies from it. The screen collects the view
 * model's state and picks one body for the scrollable area: loading, offline, error, empty or the
 * message list. The reply bar sits below only once a ticket is loaded. Photo and PDF pickers hand
 * chosen URIs back to the view model, and notices in the state become snackbars that are cleared
 * once shown. The bubble composables draw sent messages, queued replies and refused replies.
 * ReplyBar edits the draft and the attachments only through callbacks into the view model.
 */
package com.sysafen.driver.ui.screens.tickets

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.AttachmentDto
import com.sysafen.driver.data.remote.TicketMessage
import com.sysafen.driver.tickets.FailedTicket
import com.sysafen.driver.tickets.PendingTicket
import com.sysafen.driver.tickets.TicketComms
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * One ticket's conversation: the status, the messages (the driver's on the end side), replies
 * waiting offline or refused, and the reply bar while the ticket is loaded.
 */
@Composable
fun TicketThreadScreen(vm: TicketThreadViewModel, back: () -> Unit, toLogin: () -> Unit) {
    // The State holder itself is kept, not just its value, because the status header item is given
    // the holder while everything else reads the snapshot in s.
    val state = vm.state.collectAsState()
    val s = state.value
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    // These strings are resolved here because stringResource can only be called during
    // composition, not inside the effect, the launcher callbacks or the view model.
    val noViewer = stringResource(R.string.ticket_attach_no_viewer)
    val tooBig = stringResource(R.string.ticket_attach_too_big)
    val badType = stringResource(R.string.ticket_attach_bad_type)
    // Keyed on vm, so this runs once per view model instance. When TicketComms.from yields null,
    // attach is simply not called.
    LaunchedEffect(vm) {
        vm.setPickerMessages(tooBig, badType)
        TicketComms.from(context)?.let(vm::attach)
    }
    // Each time the screen resumes, the offline queue is reloaded, so pending and failed replies
    // stay current.
    RefreshOnResume { vm.refreshQueue() }
    // Keyed on the flag, so login navigation fires when it becomes true, not on every
    // recomposition.
    LaunchedEffect(s.sessionExpired) { if (s.sessionExpired) toLogin() }
    // The notice is held as a string resource id and turned into text here, so the effect below is
    // keyed on the displayed text.
    val notice = s.notice?.let { stringResource(it) }
    // showSnackbar suspends until the snackbar is dismissed or times out, and only then is
    // clearNotice called. If a different notice arrives first, the effect is cancelled and the
    // earlier clear never runs.
    LaunchedEffect(notice) {
        if (notice != null) {
            snackbar.showSnackbar(notice)
            vm.clearNotice()
        }
    }
    // A cancelled pick delivers a null URI and is ignored. Photos and PDFs both go through the
    // same onPicked path.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { vm.onPicked(context, it) }
    }
    // OpenDocument takes an array of MIME types, here limited to PDF.
    val pickPdf = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { vm.onPicked(context, it) }
    }
    // Before a ticket loads, the subtitle is null. An unrecognised type falls back to the
    // unknown-type label instead of leaving the subtitle empty.
    ScreenScaffold(
        title = stringResource(R.string.tickets_thread_title),
        subtitle = s.ticket?.let { stringResource(ticketTypeLabelRes(it.type) ?: R.string.tickets_type_unknown) },
        onBack = back,
        onRefresh = remember(vm) { LoadThreadAction(vm) },
        snackbarHostState = snackbar,
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).imePadding()) {
            // weight(1f) lets the content area take whatever height the reply bar leaves. The
            // column's imePadding keeps the bar above the keyboard.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                // Remembered per view model, so the retry callback keeps the same identity across
                // recompositions.
                val retry = remember(vm) { LoadThreadOnErrorAction(vm) }
                when {
                    // Order matters here. Loading wins over everything, and offline wins over a
                    // plain error; s.error is still passed as the offline message.
                    s.loading -> LoadingState()
                    s.offline -> OfflineState(s.error, onRetry = retry)
                    s.error != null -> ErrorState(s.error, onRetry = retry)
                    // The empty state appears only when sent, pending and failed lists are all
                    // empty. A single queued or refused reply is enough to show the list.
                    s.messages.isEmpty() && s.pending.isEmpty() && s.failures.isEmpty() -> EmptyState(
                        title = stringResource(R.string.tickets_thread_empty_title),
                        body = stringResource(R.string.tickets_thread_empty_body),
                    )
                    else -> LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        item { ThreadStatusHeaderItem(state) }
                        // Message rows are unkeyed, so they are matched by position. Pending and
                        // failed rows carry keys built from their entry ids.
                        val messages = MessageItem(s.messages, context, scope, noViewer, snackbar)
                        items(s.messages.size) { messages.invoke(this, it) }
                        // The "pending:" and "failed:" prefixes keep the two kinds' keys apart
                        // when both hold the same entryId.
                        items(s.pending.size, key = { "pending:" + s.pending[it].entryId }) { PendingTicketItemContent(s.pending, it) }
                        val failed = FailedReplyItem(s.failures, vm)
                        items(s.failures.size, key = { "failed:" + (s.failures[it].entryId ?: "") }) { failed.invoke(this, it) }
                    }
                }
            }
            // Without a loaded ticket, including while loading or on error, there is nothing to
            // reply to, so no bar is shown.
            if (s.ticket != null) {
                ReplyBar(
                    state = s,
                    onDraftChange = remember(vm) { DraftChangeAction(vm) },
                    onSend = remember(vm) { SendAction(vm) },
                    onAddPhoto = { pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                    onAddPdf = { pickPdf.launch(arrayOf("application/pdf")) },
                    onRetryAttachment = remember(vm) { RetryAttachmentAction(vm) },
                    onRemoveAttachment = remember(vm) { RemoveAttachmentAction(vm) },
                )
            }
        }
    }
}

/** One message: the driver's on the end side in the accent colour, support's on the start side. */
@Composable
internal fun MessageBubble(m: TicketMessage, onAttachment: (AttachmentDto) -> Unit) {
    val c = SysaFen.colors
    // One flag drives alignment, bubble colour and text colour: driver messages use the accent,
    // support messages use the card colour.
    val mine = m.isFromDriver
    Box(Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
        Column(
            Modifier
                .widthIn(max = 300.dp)
                .background(if (mine) c.accent else c.card, RoundedCornerShape(Radius.card))
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            val fg = if (mine) c.onAccent else c.label
            Text(
                stringResource(if (mine) R.string.tickets_sender_you else R.string.tickets_sender_support),
                style = MaterialTheme.typography.labelSmall,
                color = fg.copy(alpha = 0.75f),
            )
            // Blank or null text is skipped, so a message with only attachments has no empty line.
            m.text?.takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.bodyMedium, color = fg) }
            // Null attachments count as none. Each attachment is a tappable line labelled with its
            // name, or a generic "open" label when it has no name.
            m.attachments.orEmpty().forEach { a ->
                Text(
                    a.name ?: stringResource(R.string.ticket_attach_open),
                    style = MaterialTheme.typography.labelMedium,
                    color = fg,
                    modifier = Modifier.clickable { onAttachment(a) }.padding(vertical = 4.dp),
                )
            }
            // formatTicketDate returns "" for a null or non-positive time, so the time line is
            // dropped in that case.
            formatTicketDate(m.at).takeIf { it.isNotBlank() }?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = fg.copy(alpha = 0.6f)) }
        }
    }
}

/** A reply waiting in the offline queue. */
@Composable
internal fun PendingReplyBubble(p: PendingTicket) {
    val c = SysaFen.colors
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
        Column(
            Modifier.widthIn(max = 300.dp).background(c.fill, RoundedCornerShape(Radius.card)).padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            // A null payload text shows as an empty line above the orange pending label.
            Text(p.payload.text.orEmpty(), style = MaterialTheme.typography.bodyMedium, color = c.label)
            Text(stringResource(R.string.ticket_pending_title), style = MaterialTheme.typography.labelSmall, color = c.orange)
        }
    }
}

/** A queued reply the server refused, with retry and discard. */
@Composable
internal fun FailedReplyBubble(f: FailedTicket, onRetry: () -> Unit, onDiscard: () -> Unit) {
    val c = SysaFen.colors
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
        Column(
            Modifier.widthIn(max = 300.dp).background(c.redSoft, RoundedCornerShape(Radius.card)).padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            Text(stringResource(R.string.ticket_failed_reply_label), style = MaterialTheme.typography.labelSmall, color = c.red)
            // When the server gave no message, a generic failure body is shown instead.
            Text(f.message ?: stringResource(R.string.ticket_failed_body), style = MaterialTheme.typography.bodyMedium, color = c.label)
            Row {
                PlainButton(stringResource(R.string.ticket_failed_retry), onRetry)
                PlainButton(stringResource(R.string.ticket_failed_dismiss), onDiscard, color = c.red)
            }
        }
    }
}

/** The reply field with its attachments and send button; a closed ticket shows a notice instead. */
@Composable
internal fun ReplyBar(
    state: TicketThreadUiState,
    onDraftChange: (String) -> Unit,
    onSend: () -> Unit,
    onAddPhoto: () -> Unit,
    onAddPdf: () -> Unit,
    onRetryAttachment: (Int) -> Unit,
    onRemoveAttachment: (Int) -> Unit,
) {
    val c = SysaFen.colors
    Column(Modifier.fillMaxWidth().background(c.card).padding(horizontal = 12.dp, vertical = 8.dp)) {
        // Returning from the Column lambda leaves only the closed notice: no attachments, no error
        // line and no input row.
        if (state.closed) {
            Text(stringResource(R.string.tickets_closed_notice), style = MaterialTheme.typography.bodyMedium, color = c.label2)
            return@Column
        }
        // Each callback receives the attachment's index in the current list, so the view model
        // must resolve it against the same list order.
        state.attachments.forEachIndexed { i, a ->
            AttachmentRow(a, onRetry = { onRetryAttachment(i) }, onRemove = { onRemoveAttachment(i) })
        }
        state.sendError?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = c.red) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The menu's open flag lives only in this composable, held with remember, so it is not
            // restored after a configuration change.
            val menu = remember { mutableStateOf(false) }
            Box {
                IconButton(onClick = { menu.value = true }, enabled = state.canAttach) {
                    Icon(Icons.Filled.AttachFile, contentDescription = stringResource(R.string.ticket_attach_add), tint = c.accent)
                }
                DropdownMenu(expanded = menu.value, onDismissRequest = { menu.value = false }) {
                    ReplyBarMenuContent(onAddPhoto, onAddPdf, menu)
                }
            }
            // The field locks while a send is in progress. It grows to four lines and then
            // scrolls.
            OutlinedTextField(
                value = state.draft,
                onValueChange = onDraftChange,
                modifier = Modifier.weight(1f),
                enabled = !state.sending,
                placeholder = { Text(stringResource(R.string.tickets_reply_hint)) },
                maxLines = 4,
                shape = RoundedCornerShape(Radius.button),
                colors = fieldColors(),
            )
            // Both the enabled flag and the grey tint come from canSend, so a disabled button also
            // looks disabled.
            IconButton(onClick = onSend, enabled = state.canSend) {
                Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.app_send), tint = if (state.canSend) c.accent else c.label3)
            }
        }
    }
}
