package com.sysafen.driver.ui.screens.tickets

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.AttachmentRefRequest
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.LiveUpdates
import com.sysafen.driver.data.repository.Screen
import com.sysafen.driver.data.repository.TicketsRepository
import com.sysafen.driver.tickets.FailedTicket
import com.sysafen.driver.tickets.PickOutcome
import com.sysafen.driver.tickets.PickedFile
import com.sysafen.driver.tickets.TicketComms
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Maps a ticket type to its label, ignoring surrounding whitespace and case. A missing or blank type
 * is labelled unknown; an unrecognized type gives null.
 */
fun ticketTypeLabelRes(type: String?): Int? = when (type?.trim()?.lowercase().orEmpty()) {
    "" -> R.string.tickets_type_unknown
    "inquiry" -> R.string.tickets_type_inquiry
    "help" -> R.string.tickets_type_help
    "complaint" -> R.string.tickets_type_complaint
    "issue" -> R.string.tickets_type_issue
    "advance" -> R.string.tickets_type_advance
    "absence_objection" -> R.string.tickets_type_absence_objection
    "leave" -> R.string.tickets_type_leave
    else -> null
}

/**
 * Normalized like ticket types: " Pending_Close " maps to the pending-close label, blank to
 * unknown, anything else to null.
 */
fun ticketStatusLabelRes(status: String?): Int? = when (status?.trim()?.lowercase().orEmpty()) {
    "" -> R.string.tickets_status_unknown
    "open" -> R.string.tickets_status_open
    "pending_close" -> R.string.tickets_status_pending_close
    "closed" -> R.string.tickets_status_closed
    else -> null
}

/**
 * Uses the same trim and case rules as the status label, so " Closed " counts. A null or blank
 * status is not closed.
 */
fun isTicketClosed(status: String?): Boolean = status?.trim()?.lowercase() == "closed"

/** The ticket types offered when opening a new ticket. */
val TICKET_TYPES: List<String> = listOf("inquiry", "help", "complaint", "issue", "advance", "leave")

class TicketsViewModel(private val tickets: TicketsRepository, private val auth: AuthRepository, private val live: LiveUpdates? = null) : ViewModel() {

    private val _state = MutableStateFlow(TicketsUiState())
    val state: StateFlow<TicketsUiState> = _state.asStateFlow()

    /** Live-ticket comms (offline queue + uploads). Bound by the UI via [attach]. */
    private var comms: TicketComms? = null

    /**
     * Once true, later loads keep the current list on screen instead of showing the full loading
     * state.
     */
    private var loadedOnce = false

    init {
        load()
        observeLive()
    }

    /**
     * Bind the ticket comms and reconcile the offline-queue/failure state.
     */
    fun attach(comms: TicketComms) {
        // Binding the same instance again does nothing, so the queue is not re-read for no reason.
        if (this.comms === comms) return
        this.comms = comms
        refreshQueue()
    }

    /** Re-read the queue/failure lists from the comms layer. */
    fun refreshQueue() {
        val c = comms ?: return
        _state.update { it.copy(pending = c.pendingCreates(), failures = c.failedCreates()) }
    }

    // region List load

    fun load() = fetch(silent = false)

    /**
     * Fetch the ticket list. [silent] keeps the current list on screen and skips the loading /
     * error UI, and is skipped entirely while a new ticket is being submitted — the live-update
     * path uses this so a refresh doesn't disturb the form or flash an error.
     */
    private fun fetch(silent: Boolean) {
        if (silent && _state.value.form.submitting) return
        // Only the first load shows loading; later non-silent loads just clear the error and
        // offline flags.
        if (!silent) _state.update { it.copy(loading = !loadedOnce, errorRes = null, errorText = null, offline = false) }
        viewModelScope.launch {
            tickets.list()
                .onSuccess { list ->
                    loadedOnce = true
                    _state.update { it.copy(loading = false, tickets = list) }
                }
                .onFailure { t ->
                    if (silent) quietLoadFailure(t) else handleLoadFailure(t)
                }
        }
    }

    /**
     * Live updates: each ticket event silently re-fetches the list over REST.
     */
    private fun observeLive() {
        val liveRepo = live ?: return
        viewModelScope.launch {
            // Each event starts its own fetch; fetch launches and returns, so collecting never
            // waits on the network.
            liveRepo.watch(Screen.TICKETS).collect { fetch(silent = true) }
        }
    }

    /** Re-fetch quietly; only an auth lapse is worth interrupting for. */
    private fun quietLoadFailure(t: Throwable) {
        // Other quiet failures are ignored and the list already shown stays.
        if (t is ApiException && t.isAuthFailure) handleLoadFailure(t)
    }

    /** Auth lapses end the session; connectivity gets the offline notice; anything else the generic error. */
    private fun handleLoadFailure(t: Throwable) = when {
        // An auth failure forgets the stored session before the expiry flag is raised.
        t is ApiException && t.isAuthFailure -> { auth.forgetSession(); _state.update { it.copy(loading = false, authExpired = true) } }
        t is OfflineException -> _state.update { it.copy(loading = false, offline = true, errorText = t.message) }
        else -> _state.update { it.copy(loading = false, errorRes = R.string.tickets_error_load, errorText = t.message) }
    }

    // endregion

    // region New-ticket form

    fun openForm() = _state.update { it.copy(form = NewTicketForm(true), noticeRes = null) }

    fun dismissForm() {
        // The form cannot be closed while a submit is in flight.
        if (!_state.value.form.submitting) _state.update { it.copy(form = NewTicketForm()) }
    }

    fun onTypeChange(value: String) = _state.update { it.copy(form = it.form.copy(type = value)) }

    fun onMessageChange(value: String) = _state.update { it.copy(form = it.form.copy(message = value, error = null, errorRes = null)) }

    /**
     * Pick a file and start uploading it immediately. Size/type are screened by the comms bridge;
     * an invalid or oversized pick shows an error on the form instead (no upload fired).
     */
    fun onPicked(context: Context, uri: Uri) {
        // Comms made here from the context are kept, so later uploads and the offline queue use
        // the same instance.
        val c = comms ?: TicketComms.from(context)?.also { comms = it } ?: return
        when (val outcome = c.inspect(uri)) {
            is PickOutcome.Ok -> addAttachment(outcome.file)
            PickOutcome.TooBig -> formError(R.string.ticket_attach_too_big)
            PickOutcome.BadType -> formError(R.string.ticket_attach_bad_type)
        }
    }

    /** Show a pick-time error on the form. */
    private fun formError(messageRes: Int) =
        _state.update { it.copy(form = it.form.copy(errorRes = messageRes, error = null)) }

    /** Append an uploading attachment and kick off its upload. */
    fun addAttachment(pick: PickedFile) {
        if (!_state.value.form.canAttach) return
        _state.update { it.copy(form = it.form.copy(attachments = it.form.attachments + FormAttachment(pick, UploadState.UPLOADING))) }
        // The index is read right after the append, so it points at the attachment just added.
        uploadAt(_state.value.form.attachments.lastIndex)
    }

    /** Upload the attachment at [index]; without comms it is marked failed. */
    private fun uploadAt(index: Int) {
        // With no comms bound, the attachment is marked failed so the driver can retry it.
        val c = comms ?: return updateAttachment(index) {
            it.copy(state = UploadState.FAILED)
        }
        val entry = _state.value.form.attachments.getOrNull(index) ?: return
        viewModelScope.launch {
            c.upload(entry.pick)
                .onSuccess { dto ->
                    updateAttachment(_state.value.form.attachments.indexOfFirst { it === entry }) { it.copy(state = UploadState.DONE, fileId = dto.fileId, error = null) }
                }
                .onFailure { t ->
                    updateAttachment(_state.value.form.attachments.indexOfFirst { it === entry }) { it.copy(state = UploadState.FAILED, error = t.message) }
                }
        }
    }

    /** Manually retry a single failed attachment upload. */
    fun retryAttachment(index: Int) {
        val existing = _state.value.form.attachments.getOrNull(index) ?: return
        // A retry is ignored while an upload is running, so the same file is never uploaded twice
        // at once.
        if (existing.state == UploadState.UPLOADING) return
        updateAttachment(index) { it.copy(state = UploadState.UPLOADING, error = null) }
        uploadAt(index)
    }

    /**
     * An index out of range leaves the list unchanged.
     */
    fun removeAttachment(index: Int) = _state.update { s ->
        s.copy(form = s.form.copy(attachments = s.form.attachments.filterIndexed { i, _ -> i != index }))
    }

    private fun updateAttachment(index: Int, transform: (FormAttachment) -> FormAttachment) = _state.update { s ->
        val list = s.form.attachments.mapIndexed { i, a -> if (i == index) transform(a) else a }
        s.copy(form = s.form.copy(attachments = list))
    }

    /**
     * Submit the ticket. Already-uploaded attachments ride along; uploads still in flight (or
     * failed) are excluded from this attempt. Connectivity failures queue the whole create
     * offline; auth lapses end the session; anything else surfaces inline.
     */
    fun submit() {
        val form = _state.value.form
        if (!form.canSubmit) return
        _state.update { it.copy(form = it.form.copy(submitting = true, error = null, errorRes = null)) }

        // Only attachments marked done with a non-blank file id are sent; uploads still running or
        // failed are left out. This reads the snapshot taken before submitting was set.
        val attachments = form.attachments.mapNotNull { it.fileId?.takeIf { id -> it.done && id.isNotBlank() }?.let(::AttachmentRefRequest) }
        viewModelScope.launch {
            // An empty list is sent as null, so a ticket without finished uploads carries no
            // attachments field.
            tickets.create(type = form.type, message = form.message, attachments = attachments.takeIf { it.isNotEmpty() })
                .onSuccess {
                    // Set so the reload below refreshes the list in place without the full loading
                    // state.
                    loadedOnce = true
                    _state.update { it.copy(form = NewTicketForm()) }
                    load()
                }
                .onFailure { t -> if (t !is OfflineException) {
                    // Real error → inline (stay on the form so the driver can retry), with both
                    // the server message and the generic fallback.
                    if (t is ApiException && t.isAuthFailure) { auth.forgetSession(); _state.update { it.copy(authExpired = true, form = NewTicketForm()) } }
                    else _state.update { it.copy(form = it.form.copy(submitting = false, errorRes = R.string.tickets_error_send, error = t.message)) }
                } else queueOffline(form) } // OfflineException → queue it to the outbox.
        }
    }

    /**
     * Queue a create that failed for lack of connectivity: stage the attachments that didn't
     * finish uploading, enqueue the create with the already-uploaded refs, show the queued (or
     * duplicate) notice, and close the form.
     */
    private suspend fun queueOffline(form: NewTicketForm) {
        // Without comms nothing can be queued, so the form stays open with the send error.
        val c = comms ?: run {
            _state.update { it.copy(form = it.form.copy(submitting = false, errorRes = R.string.tickets_error_send)) }
            return
        }
        // The id is made first so the staged files and the queued request share the same client
        // id.
        val clientId = c.newEntryId()
        val refs = form.attachments.mapNotNull { it.fileId?.takeIf { id -> it.done && id.isNotBlank() }?.let(::AttachmentRefRequest) }
        // Attachments not yet done (uploading or failed) are staged for later upload; any pick
        // that stage returns null for is dropped.
        val deferred = form.attachments.filter { !it.done }.mapNotNull { c.stage(clientId, it.pick) }
        // A false result from enqueueCreate means the entry was a duplicate, which picks the
        // duplicate notice.
        val duplicate = !c.enqueueCreate(
            entryId = clientId,
            request = tickets.request(type = form.type, message = form.message, attachments = refs.takeIf { it.isNotEmpty() }, idempotencyKey = clientId),
            uploaded = refs,
            staged = deferred,
            label = form.type,
        )
        _state.update {
            it.copy(
                form = NewTicketForm(),
                noticeRes = if (duplicate) R.string.ticket_queued_duplicate else R.string.ticket_queued_offline,
            )
        }
        // The first refresh shows the queued entry at once; the one after drainNow reflects
        // whatever the drain sent or failed.
        refreshQueue()
        // Try to send right away, then re-read the queue.
        c.drainNow()
        refreshQueue()
    }

    /** Dismiss the queued notice. */
    fun clearNotice() = _state.update { it.copy(noticeRes = null) }

    /** Retry a failed ticket. */
    fun retryFailure(record: FailedTicket) {
        comms?.retryFailure(record)
        refreshQueue()
    }

    /** Discard a failed ticket. */
    fun dismissFailure(record: FailedTicket) {
        comms?.dismissFailure(record)
        refreshQueue()
    }

    // endregion
}
