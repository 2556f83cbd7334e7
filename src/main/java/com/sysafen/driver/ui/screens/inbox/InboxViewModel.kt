package com.sysafen.driver.ui.screens.inbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.InboxDto
import com.sysafen.driver.data.remote.InboxReadRequest
import com.sysafen.driver.data.remote.LenientNumbers
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.InboxRepository
import com.sysafen.driver.sync.OutboxQueue
import com.sysafen.driver.sync.SyncManager

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the merged inbox. Loads the first page via [InboxRepository.inbox], falls back to
 * the cached inbox when offline, and applies an optimistic local read when a row is tapped.
 *
 * Row-tap also returns an [InboxTarget] from [InboxRouting] against the declared destinations, so
 * the screen can navigate. For rows whose read goes to the server, the read is enqueued via
 * [OutboxQueue] and the sync loop is nudged to drain it.
 */
class InboxViewModel(
    private val inbox: InboxRepository,
    private val auth: AuthRepository,
    private val ledger: InboxReadLedger,
    /** Outbox the server read is enqueued into; when null, no server read is enqueued. */
    private val queue: OutboxQueue? = null,
    /** Nudged to drain the outbox once after a read is enqueued; failures are ignored. */
    private val sync: SyncManager? = null,
    /**
     * The destinations this build registered, passed to [InboxRouting] for each tapped row.
     * Defaults to empty.
     */
    private val declaredRoutes: Set<String> = emptySet(),
    private val gson: Gson = LenientNumbers.gson(),
) : ViewModel() {

    private val _state = MutableStateFlow(InboxUiState())
    val state: StateFlow<InboxUiState> = _state.asStateFlow()

    /**
     * True once rows have been shown, from the network or the cache. While false, a non-refresh
     * fetch shows the full loading indicator.
     */
    private var loadedOnce = false

    /**
     * Cached rows go up first so loadedOnce is already true when load() starts, which keeps the
     * full loading indicator off while the network fetch runs over them.
     */
    init {
        showCached()
        load()
    }

    /** Force a network refresh — pull-to-refresh / explicit retry. */
    fun refresh() = fetch(isRefresh = true)

    /** Fetch the inbox without the refresh indicator. */
    fun load() = fetch(isRefresh = false)

    private fun fetch(isRefresh: Boolean) {
        // Each fetch clears the previous error and offline flags; the rows already shown stay in
        // the list.
        _state.update {
            it.copy(
                isLoading = !loadedOnce && !isRefresh,
                isRefreshing = isRefresh,
                errorDetail = null,
                errorId = null,
                isOffline = false,
            )
        }
        viewModelScope.launch {
            inbox.inbox(limit = LIMIT)
                .onSuccess { bundle ->
                    loadedOnce = true
                    // Caching the raw bundle before merging keeps the read ledger's current ids
                    // out of it, so a later offline fallback re-applies whatever reads exist by
                    // then.
                    ledger.putCache(bundle)
                    _state.update {
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            list = merge(bundle),
                            showingCached = false,
                        )
                    }
                }
                .onFailure { handleFailure(it) }
        }
    }

    private fun handleFailure(e: Throwable) {
        when {
            // The current list is kept on auth failure; only the loading flags and sessionExpired
            // change.
            e is ApiException && e.isAuthFailure -> {
                // Auth failure: forget the session and flag it as expired.
                auth.forgetSession()
                _state.update { it.copy(isLoading = false, isRefreshing = false, sessionExpired = true) }
            }
            e is OfflineException -> {
                // Offline: fall back to the cached inbox when it has rows.
                val cached = ledger.cached()?.let { merge(it) }
                // An empty cache counts as no cache, so the offline error is shown instead of an
                // empty list.
                if (cached != null && cached.rows.isNotEmpty()) {
                    loadedOnce = true
                    _state.update {
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            list = cached,
                            isOffline = true,
                            showingCached = true,
                        )
                    }
                } else {
                    // Offline with nothing cached sets no errorId, only the message and the
                    // offline flag.
                    _state.update {
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            errorDetail = e.message,
                            isOffline = true,
                        )
                    }
                }
            }
            else -> _state.update {
                // Other failures leave the shown list and showingCached as they were.
                it.copy(
                    isLoading = false,
                    isRefreshing = false,
                    errorDetail = e.message,
                    errorId = R.string.inbox_error_load,
                )
            }
        }
    }

    /**
     * Ledger ids are applied on every merge, so a row read locally stays read after a refresh even
     * before the server reflects it.
     */
    private fun merge(bundle: InboxDto): InboxList =
        InboxMerge.merge(InboxMapper.entries(bundle), bundle.counts, ledger.readIds())

    private fun showCached() {
        val cached = ledger.cached() ?: return
        val list = merge(cached)
        // Nothing is shown and loadedOnce stays false when the cache merges to no rows.
        if (list.rows.isNotEmpty()) {
            loadedOnce = true
            _state.update {
                it.copy(
                    isLoading = false,
                    list = list,
                    showingCached = true,
                )
            }
        }
    }

    /**
     * Only the flag changes; the list itself is left as it is.
     */
    fun showAll() = _state.update { it.copy(showUnreadOnly = false) }
    fun showUnread() = _state.update { it.copy(showUnreadOnly = true) }

    /**
     * Marks the row read and returns the [InboxTarget] from [InboxRouting] that the screen uses for
     * navigation.
     */
    fun onRowTap(row: InboxRow): InboxTarget {
        markRead(row)
        return InboxRouting.target(row.entry, declaredRoutes)
    }

    /**
     * Optimistic read: marks the row read in the local ledger and in the rendered list immediately.
     * Reads dispatched to the server are also enqueued in the outbox.
     */
    private fun markRead(row: InboxRow) {
        val dispatch = InboxRead.dispatchFor(row)
        // A row with no dispatch is neither marked read nor enqueued, but routing still runs.
        if (dispatch != null) {
            val id = row.entry.id
            ledger.markRead(id)
            // The unread count is floored at zero, so a tap with unread at 0 leaves it at 0.
            _state.update { st ->
                st.copy(
                    list = st.list.copy(
                        rows = st.list.rows.map { if (it.entry.id == id) it.copy(isRead = true) else it },
                        unread = (st.list.unread - 1).coerceAtLeast(0),
                    ),
                )
            }
            // Only server-dispatched reads are enqueued; the sync is then nudged to drain the outbox.
            if (dispatch == ReadDispatch.LEDGER_AND_SERVER) queue?.let { q ->
                runCatching {
                    // An enqueue failure is swallowed; the local read stays applied. Every tap of
                    // a row uses the same key.
                    q.enqueue(
                        kind = "inbox_read",
                        payloadJson = gson.toJson(InboxReadRequest(source = row.entry.source, id = id)),
                        id = "inbox-read-$id",
                    )
                }
                // The drain is launched even when the enqueue failed.
                sync?.let { s -> viewModelScope.launch { runCatching { s.drainOnce() } } }
            }
        }
    }

    private companion object {
        /** Page size for the inbox fetch. */
        const val LIMIT = 50
    }
}
