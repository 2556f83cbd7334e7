/*
 * Renders the driver's ticket list and the new-ticket bottom sheet from the state that
 * TicketsViewModel publishes, and sends each user action back to that view model. TicketsScreen
 * collects the state, picks one body (loading, offline, error, empty or the list), and adds the
 * floating button and, while state.form.open is true, the sheet. The list puts failed sends first,
 * then queued sends, then the server's tickets; the queue comes from the TicketComms bridge that
 * is attached to the view model when the screen starts. Smaller composables draw each kind of row,
 * the attachment list and the form's field colours, and openAttachment hands a URL to another app.
 */
package com.sysafen.driver.ui.screens.tickets

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.TicketDto
import com.sysafen.driver.tickets.FailedTicket
import com.sysafen.driver.tickets.PendingTicket
import com.sysafen.driver.tickets.TicketComms
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/** A ticket type offered by the new-ticket sheet: its wire [key] and its localized [title]. */
data class TicketTypeDto(val key: String, val title: String)

/** What the new-ticket sheet offers. */
object TicketsState {
    /** [TICKET_TYPES] with their labels in the current language. */
    val sheetTypes: List<TicketTypeDto>
        @Composable get() = TICKET_TYPES.map { TicketTypeDto(it, stringResource(ticketTypeLabelRes(it) ?: R.string.tickets_type_unknown)) }
}

/**
 * The driver's tickets: sends that failed, then those waiting offline, then the server's list;
 * the button opens the new-ticket sheet. Tapping a ticket hands its key to [onOpenThread].
 */
@Composable
fun TicketsScreen(
    vm: TicketsViewModel,
    onOpenThread: (String) -> Unit,
    toLogin: () -> Unit,
    back: (() -> Unit)? = null,
) {
    // collectAsStateWithLifecycle pauses collection while the screen is below STARTED and picks up
    // the latest state when it comes back.
    val state by vm.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Remembered so the host outlives recompositions; a new host on every pass would drop a
    // snackbar that is showing.
    val snackbar = remember { SnackbarHostState() }
    // The comms bridge carries the offline queue and the uploads.
    LaunchedEffect(vm) { TicketComms.from(context)?.let(vm::attach) }
    // Reloading also re-reads the offline queue, which the background drain may have emptied.
    val reload: () -> Unit = remember(vm) { { vm.load(); vm.refreshQueue() } }
    // The resume hook and the scaffold's refresh action get the same remembered reload, so both
    // run the same two steps, load and then refreshQueue.
    RefreshOnResume(reload)
    // Keyed on the flag, so navigation to login happens when authExpired turns true, not on every
    // recomposition.
    LaunchedEffect(state.authExpired) { if (state.authExpired) toLogin() }
    // The text is resolved here, in composition, because stringResource cannot be called inside
    // the effect's coroutine.
    val notice = state.noticeRes?.let { stringResource(it) }
    // Keyed on the resolved text, so a new notice cancels the running effect and starts showing
    // the new one.
    LaunchedEffect(notice) {
        if (notice != null) {
            snackbar.showSnackbar(notice)
            // Runs only after showSnackbar returns, which is when the snackbar is dismissed or
            // times out; if a newer notice cancels the effect first, this call is skipped for the
            // older one.
            vm.clearNotice()
        }
    }
    // A cancelled pick yields a null Uri, which is ignored. Both launchers pass the picked Uri and
    // the context to the same onPicked.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let { vm.onPicked(context, it) }
    }
    // OpenDocument takes its MIME types as an array at launch; the sheet passes only
    // application/pdf.
    val pickPdf = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { vm.onPicked(context, it) }
    }
    ScreenScaffold(
        title = stringResource(R.string.tickets_title),
        onBack = back,
        onRefresh = reload,
        snackbarHostState = snackbar,
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // local is true while any failed or queued send exists. In that case an offline or
            // failed load still falls through to the list, so those rows stay reachable.
            val local = state.pending.isNotEmpty() || state.failures.isNotEmpty()
            // Order matters: loading beats everything, then offline, then error, then empty. For
            // example, offline with one queued send skips both error branches and, unless
            // state.empty is set, shows the list with the queued row above an empty server list.
            when {
                state.loading -> LoadingState()
                state.offline && !local -> OfflineState(state.errorText, onRetry = vm::load)
                // A failed state needs either errorText or errorRes; errorText wins, and with both
                // null the `!!` throws.
                state.failed && !local -> ErrorState(state.errorText ?: stringResource(state.errorRes!!), onRetry = vm::load)
                state.empty -> EmptyState(
                    title = stringResource(R.string.tickets_empty_title),
                    body = stringResource(R.string.tickets_empty_body),
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 92.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The prefixes keep failed, pending and server keys apart within one
                    // LazyColumn, which needs unique keys; a null entryId maps to the bare
                    // "failed:".
                    items(state.failures, key = { "failed:" + (it.entryId ?: "") }) { f ->
                        FailedTicketRow(f, onRetry = RetryFailureAction(vm, f), onDismiss = DismissFailureAction(vm, f))
                    }
                    // Built once per pass of this block and invoked for each index with the
                    // LazyItemScope, as is the server-list content below.
                    val pending = PendingTicketItemContent(state.pending)
                    items(state.pending.size, key = { "pending:" + state.pending[it].entryId }) { pending.invoke(this, it) }
                    val synced = TicketItemContent(state.tickets, onOpenThread)
                    // Server tickets get no key, so they are tracked by position and keep the
                    // order of state.tickets.
                    items(state.tickets.size) { synced.invoke(this, it) }
                }
            }
            // The button is hidden only while loading and shows in every other body, offline and
            // error included.
            if (!state.loading) {
                // remember(vm) keeps the same click handler across recompositions.
                ExtendedFloatingActionButton(
                    onClick = remember(vm) { OpenFormAction(vm) },
                    modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
                    containerColor = SysaFen.colors.accent,
                    contentColor = SysaFen.colors.onAccent,
                    shape = RoundedCornerShape(Radius.button),
                ) {
                    // No description: the Text beside the icon already names the button.
                    Icon(Icons.Filled.Add, contentDescription = null)
                    Spacer(Modifier.width(8.dp))
                    Text(stringResource(R.string.action_new_tickets))
                }
            }
        }
    }
    // Drawn outside the scaffold and only while form.open is true. A dismiss calls vm.dismissForm,
    // and the sheet leaves only once the view model turns open off.
    if (state.form.open) {
        NewTicketSheet(
            form = state.form,
            onDismiss = vm::dismissForm,
            onSubmit = vm::submit,
            onType = { vm.onTypeChange(it.key) },
            onMessage = vm::onMessageChange,
            onAddPhoto = { pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
            onAddPdf = { pickPdf.launch(arrayOf("application/pdf")) },
            onRetryAttachment = vm::retryAttachment,
            onRemoveAttachment = vm::removeAttachment,
        )
    }
}

/** The new-ticket form in a bottom sheet; its body is [NewTicketSheetContent]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun NewTicketSheet(
    form: NewTicketForm,
    onDismiss: () -> Unit,
    onSubmit: () -> Unit,
    onType: (TicketTypeDto) -> Unit,
    onMessage: (String) -> Unit,
    onAddPhoto: () -> Unit,
    onAddPdf: () -> Unit,
    onRetryAttachment: (Int) -> Unit,
    onRemoveAttachment: (Int) -> Unit,
) {
    // Held here, so the menu flag starts false each time the sheet enters composition; it is
    // passed as MutableState so the content can both read and change it.
    val menuOpen = remember { mutableStateOf(false) }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = SysaFen.colors.card) {
        // The returned content runs with this, the sheet's ColumnScope.
        NewTicketSheetContent(
            form, onMessage, onAddPhoto, onAddPdf, onRetryAttachment, onRemoveAttachment, onSubmit, menuOpen, onType,
        ).invoke(this)
    }
}

/** One ticket of the server's list: type, status, the opening message and its date. */
@Composable
internal fun TicketRow(t: TicketDto, onClick: () -> Unit) {
    val c = SysaFen.colors
    PaperCard(Modifier.clickable(onClick = onClick)) {
        Column(Modifier.fillMaxWidth().padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the title the rest of the width, which keeps the status chip at
                // the row's end.
                Text(
                    stringResource(ticketTypeLabelRes(t.type) ?: R.string.tickets_type_unknown),
                    style = MaterialTheme.typography.titleSmall,
                    color = c.label,
                    modifier = Modifier.weight(1f),
                )
                TicketStatusChip(t.status)
            }
            // A missing or blank message skips both the gap and the text.
            t.message?.takeIf { it.isNotBlank() }?.let {
                Gap(6)
                Text(it, style = MaterialTheme.typography.bodyMedium, color = c.label2, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
            // updatedAt is used first, createdAt only when it is null; a blank formatted date
            // drops the whole line.
            formatTicketDate(t.updatedAt ?: t.createdAt).takeIf { it.isNotBlank() }?.let {
                Gap(6)
                Text(it, style = MaterialTheme.typography.labelSmall, color = c.label3)
            }
        }
    }
}

/** The ticket's status as a coloured pill. */
@Composable
internal fun TicketStatusChip(status: String?) {
    val c = SysaFen.colors
    // Closed tickets get the neutral label2 on fill. Any status that isTicketClosed does not count
    // as closed gets green.
    val closed = isTicketClosed(status)
    StatusPill(
        stringResource(ticketStatusLabelRes(status) ?: R.string.tickets_status_unknown),
        color = if (closed) c.label2 else c.green,
        bg = if (closed) c.fill else c.greenSoft,
    )
}

/** A ticket waiting in the offline queue. */
@Composable
internal fun PendingTicketRow(p: PendingTicket) {
    val c = SysaFen.colors
    PaperCard {
        Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Schedule, contentDescription = null, tint = c.orange, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.ticket_pending_title), style = MaterialTheme.typography.titleSmall, color = c.label)
                // The queued payload's message is optional; without one, only the title and the
                // pending note show.
                p.payload.message?.takeIf { it.isNotBlank() }?.let {
                    Text(it, style = MaterialTheme.typography.bodyMedium, color = c.label2, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
                Text(stringResource(R.string.ticket_pending_body), style = MaterialTheme.typography.labelSmall, color = c.label3)
            }
        }
    }
}

/** A queued ticket the server refused, with retry and discard. */
@Composable
internal fun FailedTicketRow(f: FailedTicket, onRetry: () -> Unit, onDismiss: () -> Unit) {
    val c = SysaFen.colors
    PaperCard {
        Column(Modifier.fillMaxWidth().padding(14.dp)) {
            Text(stringResource(R.string.ticket_failed_create_label), style = MaterialTheme.typography.titleSmall, color = c.red)
            // The message stored with the failure is shown when present, otherwise the generic
            // body.
            Text(f.message ?: stringResource(R.string.ticket_failed_body), style = MaterialTheme.typography.bodyMedium, color = c.label2)
            Row {
                PlainButton(stringResource(R.string.ticket_failed_retry), onRetry)
                PlainButton(stringResource(R.string.ticket_failed_dismiss), onDismiss, color = c.red)
            }
        }
    }
}

/** The form's attachments with their upload state, and the photo / PDF pickers while more fit. */
@Composable
internal fun AttachmentSection(
    form: NewTicketForm,
    onAddPhoto: () -> Unit,
    onAddPdf: () -> Unit,
    onRetry: (Int) -> Unit,
    onRemove: (Int) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Each row captures its own index, so retry and remove act on that position. After a
        // removal, recomposition binds the shifted indices again.
        form.attachments.forEachIndexed { i, a -> AttachmentRow(a, onRetry = { onRetry(i) }, onRemove = { onRemove(i) }) }
        // With canAttach false and fewer than MAX_ATTACHMENTS files, the section shows neither the
        // pickers nor the limit text.
        if (form.canAttach) {
            Row {
                PlainButton(stringResource(R.string.ticket_attach_photo), onAddPhoto)
                PlainButton(stringResource(R.string.ticket_attach_pdf), onAddPdf)
            }
        } else if (form.attachments.size >= NewTicketForm.MAX_ATTACHMENTS) {
            Text(stringResource(R.string.ticket_attach_limit), style = MaterialTheme.typography.bodySmall, color = SysaFen.colors.label2)
        }
    }
}

/** One picked file: its name and upload state; retry when it failed, remove always. */
@Composable
internal fun AttachmentRow(a: FormAttachment, onRetry: () -> Unit, onRemove: () -> Unit) {
    val c = SysaFen.colors
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.AttachFile, contentDescription = null, tint = c.label2, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(6.dp))
        Column(Modifier.weight(1f)) {
            Text(a.pick.name, style = MaterialTheme.typography.bodyMedium, color = c.label, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // No else branch, so the when covers every UploadState; adding a state requires a case
            // here.
            val (label, color) = when (a.state) {
                UploadState.UPLOADING -> R.string.ticket_attach_uploading to c.label2
                UploadState.DONE -> R.string.ticket_attach_done to c.green
                UploadState.FAILED -> R.string.ticket_attach_failed to c.red
            }
            Text(stringResource(label), style = MaterialTheme.typography.labelSmall, color = color)
        }
        // The spinner shows only while uploading and retry only after a failure; remove shows in
        // every state.
        if (a.state == UploadState.UPLOADING) {
            CircularProgressIndicator(Modifier.size(16.dp), color = c.accent, strokeWidth = 2.dp)
        }
        if (a.state == UploadState.FAILED) PlainButton(stringResource(R.string.ticket_attach_retry), onRetry)
        PlainButton(stringResource(R.string.ticket_attach_remove), onRemove, color = c.red)
    }
}

/** The outlined text fields of the ticket forms, in the app's colours. */
@Composable
internal fun fieldColors(): TextFieldColors {
    val c = SysaFen.colors
    // Only the listed colours are overridden; the rest keep Material's defaults.
    return OutlinedTextFieldDefaults.colors(
        focusedBorderColor = c.accent,
        unfocusedBorderColor = c.separator,
        focusedLabelColor = c.accent,
        unfocusedLabelColor = c.label2,
        cursorColor = c.accent,
        focusedTextColor = c.label,
        unfocusedTextColor = c.label,
    )
}

/** Opens an attachment's [url] in whatever app handles it; false when none can. */
internal fun openAttachment(context: Context, url: String?): Boolean {
    // A null or blank URL returns false without starting anything.
    if (url.isNullOrBlank()) return false
    return try {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the viewer.
        // Uri.parse does not check the string.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (_: ActivityNotFoundException) {
        false
    }
}
