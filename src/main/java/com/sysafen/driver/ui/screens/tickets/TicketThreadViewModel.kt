package com.sysafen.driver.ui.screens.tickets

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.AttachmentRefRequest
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.TicketsRepository
import com.sysafen.driver.tickets.FailedTicket
import com.sysafen.driver.tickets.PickOutcome
import com.sysafen.driver.tickets.PickedFile
import com.sysafen.driver.tickets.TicketComms
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives one ticket conversation: loading, replying and attachment uploads. Staging and the
 * offline queue live in [com.sysafen.driver.tickets.TicketComms].
 */
class TicketThreadViewModel(
    private val tickets: TicketsRepository,
    private val auth: AuthRepository,
    private val ticketId: String,
) : ViewModel() {

    private val _state = MutableStateFlow(TicketThreadUiState())
    val state: StateFlow<TicketThreadUiState> = _state.asStateFlow()

    /** The comms facade used to upload attachments and queue replies while offline. Set by
     *  [attach], or lazily from a Context in [onPicked]. */
    private var comms: TicketComms? = null

    /** Localized picker-failure messages, set by [setPickerMessages]. */
    private var tooBig = ""
    private var badType = ""

    private var offlineNoQueue = "لا يوجد اتصال بالإنترنت"

    private var loadedOnce = false

    init { load() }

    /** Adopt a comms facade and refresh the visible queue; the handle is kept for send/retry. */
    fun attach(comms: TicketComms) {
        // Re-attaching the same instance skips a redundant queue refresh.
        if (this.comms === comms) return
        this.comms = comms
        refreshQueue()
    }

    /** Inspect a picked Uri and add it as an attachment, or show why it was rejected. */
    fun onPicked(context: Context, uri: Uri) {
        // A handle from attach takes precedence; otherwise one is built from the Context and kept.
        // If none can be built, the pick is ignored without a message.
        val c = comms ?: TicketComms.from(context)?.also { comms = it } ?: return
        when (val o = c.inspect(uri)) {
            is PickOutcome.Ok -> addAttachment(o.file)
            PickOutcome.TooBig -> _state.update { it.copy(sendError = tooBig) }
            PickOutcome.BadType -> _state.update { it.copy(sendError = badType) }
        }
    }

    /** Re-read the persisted queue into the thread state. */
    fun refreshQueue() {
        val c = comms ?: return
        _state.update {
            it.copy(
                pending = c.pendingReplies(ticketId),
                failures = c.failedReplies(ticketId),
            )
        }
    }

    /**
     * The queue is re-read even when no handle is bound; refreshQueue then returns without
     * changes.
     */
    fun dismissFailure(record: FailedTicket) { comms?.dismissFailure(record); refreshQueue() }
    fun retryFailure(record: FailedTicket) { comms?.retryFailure(record); refreshQueue() }

    /** Bind the localized "file too large / unsupported type" strings. */
    fun setPickerMessages(tooBigText: String, badTypeText: String) {
        tooBig = tooBigText; badType = badTypeText
    }

    /** Pull the conversation. */
    fun load() {
        // Only flip to the full-screen loader when we have nothing to show: after the first load
        // we stay on the thread instead of blanking mid-conversation.
        _state.update { it.copy(loading = !loadedOnce, error = null, offline = false) }
        viewModelScope.launch {
            tickets.ticket(ticketId)
                .onSuccess { t ->
                    loadedOnce = true
                    _state.update { it.copy(loading = false, ticket = t) }
                }
                .onFailure { e -> handleFailure(e, isInitialLoad = true) }
        }
    }

    fun onDraftChange(v: String) =
        _state.update { it.copy(draft = v, sendError = null) }

    /** Reset a row to UPLOADING before retrying it. */
    private fun markUploading(f: FormAttachment) = f.copy(state = UploadState.UPLOADING, error = null)

    /** Add a freshly-picked file and start uploading it right away. */
    fun addAttachment(pick: PickedFile) {
        if (!_state.value.canAttach) return
        _state.update {
            it.copy(
                attachments = it.attachments + FormAttachment(pick = pick),
            )
        }
        // The index is read right after the append, so it names the row just added; uploadAt
        // resolves it to that row's file once, at the start.
        uploadAt(_state.value.attachments.lastIndex)
    }

    fun removeAttachment(index: Int) {
        _state.update { it.copy(attachments = it.attachments.filterIndexed { i, _ -> i != index }) }
    }

    /** Retry an attachment whose upload failed. */
    fun retryAttachment(index: Int) {
        val a = _state.value.attachments.getOrNull(index) ?: return
        // A row already uploading is left alone so the same file is not uploaded twice at once.
        if (a.state == UploadState.UPLOADING) return
        updateAttachment(index, ::markUploading)
        uploadAt(index)
    }

    /** Send the reply plus any already-uploaded attachments, refresh the thread, clear the form. */
    fun send() {
        val s = _state.value
        if (!s.canSend) return
        val body = s.draft
        val refs = buildList {
            s.attachments.forEach { a ->
                val ref = a.fileId?.takeIf { a.done && it.isNotBlank() } ?: return@forEach
                add(AttachmentRefRequest(ref))
            }
        }
        // Captured before the launch so an offline fallback stages exactly the attachments that
        // were on screen at send time.
        val snapshot = s.attachments

        _state.update { it.copy(sending = true, sendError = null) }
        viewModelScope.launch {
            // No references at all are sent as null rather than an empty list.
            tickets.reply(ticketId, body, refs.ifEmpty { null })
                .onSuccess {
                    // Sent: clear the composer and refresh the thread.
                    loadedOnce = true
                    _state.update {
                        it.copy(sending = false, draft = "", attachments = emptyList())
                    }
                    reloadQuietly()
                }
                .onFailure { e ->
                    // Offline at send time: queue the reply instead of failing. Any other failure
                    // is reported as a send error.
                    if (e is OfflineException) queueOffline(body, snapshot, refs) else handleFailure(e, isInitialLoad = false)
                }
        }
    }

    /**
     * Queue a reply that failed for lack of connectivity. One entry id keys both the staged
     * attachments and the queued reply. The composer is cleared only when the reply was actually
     * enqueued (a duplicate is not queued twice); either way the queue is drained and refreshed.
     */
    private suspend fun queueOffline(
        body: String,
        snapshot: List<FormAttachment>,
        refs: List<AttachmentRefRequest>,
    ) {
        val c = comms
        // Without a comms handle nothing can be queued, so the send ends with the offline message
        // and the draft is kept.
        if (c == null) { _state.update { it.copy(sending = false, sendError = offlineNoQueue) }; return }
        val replyId = c.newEntryId()
        // Rows already uploaded travel as refs, so only unfinished ones are staged, all under the
        // same replyId; a row that stage returns null for is dropped from the entry.
        val staged = snapshot
            .filter { !it.done }
            .mapNotNull { a -> c.stage(replyId, a.pick) }
        // The body is trimmed here only, not on the online send path; requestKey is the ticket id.
        val enqueued = c.enqueueReply(replyId, ticketId, body.trim(), refs, staged, label = ticketId)
        _state.update {
            it.copy(
                sending = false,
                draft = if (enqueued) "" else it.draft,
                attachments = if (enqueued) emptyList() else it.attachments,
                notice = if (enqueued) R.string.ticket_reply_queued_offline
                         else R.string.ticket_queued_duplicate,
            )
        }
        // Refreshing before the drain shows the new entry as pending; the second refresh shows
        // what the drain sent or failed.
        refreshQueue()
        c.drainNow()
        refreshQueue()
        reloadQuietly()
    }

    /** Re-pull the thread off the loading path, so new messages appear without the full-screen
     *  spinner. Only an expired session is reported; other failures keep the current thread. */
    private fun reloadQuietly() {
        viewModelScope.launch {
            tickets.ticket(ticketId)
                .onSuccess { t -> loadedOnce = true; _state.update { s -> s.copy(ticket = t) } }
                .onFailure { e -> if (e is ApiException && e.isAuthFailure) handleFailure(e, isInitialLoad = false) }
        }
    }

    /** Clear a one-shot informational [TicketThreadUiState.notice] after it's been shown. */
    fun clearNotice() = _state.update { it.copy(notice = null) }

    /** Apply a status transition to the attachment at [index]. */
    private fun updateAttachment(index: Int, transform: (FormAttachment) -> FormAttachment) {
        _state.update { st ->
            st.copy(attachments = st.attachments.mapIndexed { i, a -> if (i == index) transform(a) else a })
        }
    }

    /**
     * Upload the attachment at [index] through [comms]; without comms the row is marked FAILED so
     * it can be retried once comms is bound.
     */
    private fun uploadAt(index: Int) {
        val c = comms
        // Without comms the row goes straight to FAILED, leaving retryAttachment as the way to
        // upload it.
        if (c == null) { updateAttachment(index, ::markFailed); return }
        val pick = _state.value.attachments.getOrNull(index)?.pick ?: return
        viewModelScope.launch {
            c.upload(pick)
                .onSuccess { att -> updateAttachmentFor(pick) { it.copy(state = UploadState.DONE, fileId = att.fileId, error = null) } }
                .onFailure { e -> updateAttachmentFor(pick) { it.copy(state = UploadState.FAILED, error = e.message) } }
        }
    }

    /** Apply a status transition to the row holding [pick], wherever it now sits. */
    private fun updateAttachmentFor(pick: PickedFile, transform: (FormAttachment) -> FormAttachment) {
        _state.update { st ->
            st.copy(attachments = st.attachments.map { a -> if (a.pick === pick) transform(a) else a })
        }
    }

    private fun markFailed(f: FormAttachment) = f.copy(state = UploadState.FAILED)

    private fun handleFailure(e: Throwable, isInitialLoad: Boolean) {
        when {
            // Checked first so an expired session wins on both the load and the send path, and
            // both spinners are cleared.
            e is ApiException && e.isAuthFailure -> {
                auth.forgetSession()
                _state.update { it.copy(loading = false, sending = false, sessionExpired = true) }
            }
            // Offline on the initial load: show the offline state.
            isInitialLoad && e is OfflineException -> _state.update {
                it.copy(loading = false, error = e.message, offline = true)
            }
            // Any other failure on the initial load goes to loadError, with a fixed fallback when
            // the exception has no message.
            isInitialLoad -> _state.update {
                it.copy(loading = false, error = e.message ?: "تعذّر تحميل التذكرة")
            }
            else -> _state.update {
                it.copy(sending = false, sendError = e.message ?: "تعذّر إرسال الرد")
            }
        }
    }
}
