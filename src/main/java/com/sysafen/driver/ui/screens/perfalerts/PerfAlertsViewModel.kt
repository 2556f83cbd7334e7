package com.sysafen.driver.ui.screens.perfalerts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.R
import com.sysafen.driver.data.repository.AckOutcome
import com.sysafen.driver.data.repository.PerfAlertsRepository
import com.sysafen.driver.perfalerts.PerfAlertView
import com.sysafen.driver.perfalerts.PerfAlertsCoordinator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the Performance Alerts screen.
 * The selected [PerfAlertView] is passed on to the repository.
 *
 * Known platforms come from [PerfAlertsRepository.knownPlatforms]. A bump of
 * [PerfAlertsCoordinator.version] re-renders the list from the cache.
 */
class PerfAlertsViewModel(
    private val repository: PerfAlertsRepository,
    private val coordinator: PerfAlertsCoordinator? = null,
    private val clock: () -> Long = System::currentTimeMillis,
) : ViewModel() {

    private val _state = MutableStateFlow(PerfAlertsUiState())
    val state = _state.asStateFlow()

    private val _detail = MutableStateFlow(PerfAlertDetailState())
    val detail = _detail.asStateFlow()

    init {
        // The cached page fills the screen before the network answers. A page from the fetch with
        // unchanged filters then replaces it.
        reloadFromCache()   // cached list first, then fetch
        refresh()
        // Re-render from the cache whenever the coordinator's version changes.
        if (coordinator != null) {
            viewModelScope.launch {
                coordinator.version.collect { reloadFromCache() }
            }
        }
    }

    /** Re-render the list from the repository cache. */
    private fun reloadFromCache() {
        val s = _state.value
        val page = repository.cachedPage(filterOf(s), s.view)
        _state.update {
            it.copy(
                alerts = page.alerts,
                counts = page.counts,
                platforms = repository.knownPlatforms(),
            )
        }
    }

    /** After a local ack/read: update the open detail, re-render the list and bump the coordinator. */
    private fun syncLocal(alertId: String) {
        repository.cachedAlert(alertId)?.let { fresh ->
            _detail.update { if (it.alert?.id == alertId) it.copy(alert = fresh) else it }
        }
        reloadFromCache()
        coordinator?.bump()
    }

    /**
     * Load / refresh the list. Best-effort (a failure keeps the current list).
     */
    fun refresh() {
        // A call made while a fetch is in flight is dropped. The in-flight fetch compares its
        // filter snapshot on completion and re-runs itself, so filter changes made meanwhile still
        // reach the server.
        if (_state.value.refreshing) return
        _state.update { it.copy(refreshing = true) }
        // Snapshot the filters this fetch uses; if a filter changes mid-flight the
        // result is stale for the NEW filters and must not clobber the list.
        val snap = _state.value
        viewModelScope.launch {
            val page = runCatching {
                repository.list(filterOf(snap), snap.view)
            }.getOrNull()
            val cur = _state.value
            val filtersChanged = cur.view != snap.view || cur.platform != snap.platform ||
                cur.severity != snap.severity || cur.range != snap.range
            _state.update {
                // A failed fetch or a stale result keeps the current list, but both flags are
                // still cleared so the guard above lets the next refresh through.
                if (page != null && !filtersChanged) {
                    it.copy(
                        alerts = page.alerts,
                        counts = page.counts,
                        platforms = repository.knownPlatforms(),
                        loading = false, refreshing = false,
                        fromCache = page.fromCache,
                    )
                } else it.copy(loading = false, refreshing = false)
            }
            // A filter changed while in flight → reload with the current filters.
            if (filtersChanged) refresh()
        }
    }

    fun setView(view: PerfAlertView) {
        // Re-selecting the current value skips both the cache reload and the fetch.
        if (_state.value.view == view) return
        _state.update { it.copy(view = view) }
        reloadFromCache()
        refresh()
    }

    fun setPlatform(platform: String?) {
        // Blank and null mean the same "no filter", so switching between them neither re-renders
        // nor refetches.
        val v = platform?.takeIf { it.isNotBlank() }
        if (_state.value.platform == v) return
        _state.update { it.copy(platform = v) }
        reloadFromCache()
        refresh()
    }

    fun setRange(range: PerfDateRange) {
        if (_state.value.range == range) return
        _state.update { it.copy(range = range) }
        reloadFromCache()
        refresh()
    }

    fun setSeverity(severity: String?) {
        val v = severity?.takeIf { it.isNotBlank() }
        if (_state.value.severity == v) return
        _state.update { it.copy(severity = v) }
        reloadFromCache()
        refresh()
    }

    /** Open an alert; fetches a wider list when it isn't cached; auto-marks it as read. */
    fun open(alertId: String) {
        val cached = repository.cachedAlert(alertId)
        // The spinner shows only when the alert must be fetched. A cached alert opens immediately.
        _detail.value = PerfAlertDetailState(alert = cached, loading = cached == null)
        viewModelScope.launch {
            if (cached == null) {
                // Not in the cache — fetch a wider window once.
                runCatching { repository.list(PerfAlertsRepository.Filter(limit = DEEP_LINK_FETCH_LIMIT)) }
                // The fetch result is discarded; only the cache it fills is read. If the fetch
                // failed or the alert is outside the first DEEP_LINK_FETCH_LIMIT entries, the
                // detail stays empty.
                _detail.update { it.copy(alert = repository.cachedAlert(alertId), loading = false) }
            }
            val shown = _detail.value.alert
            // Only unread alerts trigger markRead, so reopening a read alert makes no call.
            if (shown != null && !shown.isRead) markRead(shown.id)
        }
    }

    /** Acknowledge an alert; surfaces a message reflecting the outcome. */
    fun acknowledge(alertId: String) {
        // Blocks a second acknowledge until the first finishes.
        if (_detail.value.acking) return
        _detail.update { it.copy(acking = true) }
        viewModelScope.launch {
            val msg = runCatching { repository.acknowledge(alertId) }.fold(
                onSuccess = {
                    when (it) {
                        AckOutcome.Sent -> R.string.perf_alerts_ack_done
                        AckOutcome.Queued -> R.string.perf_alerts_ack_queued
                        is AckOutcome.Refused -> R.string.perf_alerts_not_found
                    }
                },
                onFailure = { R.string.perf_alerts_ack_queued }, // transport error → queued
            )
            // Runs for every outcome, including thrown errors, so the detail and list show
            // whatever the repository now caches.
            syncLocal(alertId)
            _detail.update { it.copy(acking = false, notice = msg) }
        }
    }

    fun dismissNotice() { _detail.update { it.copy(notice = null) } }

    fun markRead(alertId: String) {
        // A failed markRead is ignored, but the local state is still resynced.
        viewModelScope.launch { runCatching { repository.markRead(alertId) }; syncLocal(alertId) }
    }

    /** "YYYY-MM-DD" (Asia/Riyadh) for an epoch-ms instant. */
    private fun dayKey(ms: Long): String {
        // Days are cut in Asia/Riyadh whatever the device zone. A 7-day range starts at dayKey(now
        // − 6 × 86,400,000 ms).
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("Asia/Riyadh") }
        return fmt.format(Date(ms))
    }

    /** Repository query for the current UI filters. The range starts (days - 1) days
     *  before now, so today counts as one of its days. */
    private fun filterOf(s: PerfAlertsUiState) =
        PerfAlertsRepository.Filter(
            s.view.query, s.platform, s.severity,
            s.range.days?.let { dayKey(clock() - (it - 1) * DAY_MS) },
            null,
        )

    private companion object {
        /** Fetch limit when opening an alert that isn't cached. */
        const val DEEP_LINK_FETCH_LIMIT = 200
        /** One day in ms. */
        const val DAY_MS = 24L * 60 * 60 * 1000
    }
}
