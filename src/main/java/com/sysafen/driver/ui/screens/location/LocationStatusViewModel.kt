/*
 * Drives a location status screen through one MutableStateFlow of LocationStatusUiState, which
 * every action changes with update and the UI observes read-only through state. A manual send asks
 * the LocationProvider for one fix, stores it, then passes it to LocationRepository.push and turns
 * the PushOutcome into a message, a queue count or an error. A flush sends the saved fixes through
 * the repository and turns its report into a message or an error. refresh runs once at
 * construction and again when permission is granted: it re-reads GPS state, the last known fix and
 * the queue size, then fetches the server tracking status in the background.
 */
package com.sysafen.driver.ui.screens.location

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.LocationRepository
import com.sysafen.driver.data.repository.PushOutcome
import com.sysafen.driver.location.LocationFix
import com.sysafen.driver.location.LocationOutcome
import com.sysafen.driver.location.LocationPermissionStatus
import com.sysafen.driver.location.LocationProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LocationStatusViewModel(
    private val provider: LocationProvider,
    private val repository: LocationRepository,
) : ViewModel() {

    /**
     * Only this class writes the state, always through update, so each change is applied to the
     * latest value.
     */
    private val _state = MutableStateFlow(LocationStatusUiState())
    val state: StateFlow<LocationStatusUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    /**
     * Fires a single one-shot fix.
     *
     * On success the fix is delivered to the repository. A failed fix or a
     * rejected push leaves the error in the UI.
     */
    fun sendNow() {
        if (_state.value.busy) return          // double-tap / re-entry guard
        // Clearing message, error and offline first keeps an earlier result from showing beside
        // the new attempt. sending stays true until deliver or the failure branch below resets it.
        _state.update { it.copy(sending = true, message = null, error = null, offline = false) }

        viewModelScope.launch {
            when (val outcome = provider.currentFix()) {
                is LocationOutcome.Success -> {
                    // lastFix is stored before the push, so the fix shows on screen even if the
                    // push is queued or rejected. Clearing fixProblem hides any earlier failure.
                    _state.update { it.copy(lastFix = outcome.fix, fixProblem = null) }
                    deliver(outcome.fix)
                }

                else -> {
                    // gpsEnabled is re-read on failure so the UI shows GPS being switched off
                    // mid-attempt.
                    val reason = describe(outcome)
                    // sending must be reset here because deliver is not reached on this path.
                    _state.update {
                        it.copy(
                            sending = false,
                            gpsEnabled = provider.isLocationEnabled(),
                            fixProblem = outcome,
                            error = reason,
                        )
                    }
                }
            }
        }
    }

    /**
     * Flushes queued fixes to the server. Guarded against double-tap /
     * re-entry (`busy`); a flush already running in the repository is
     * reported as such.
     */
    fun flushQueue() {
        // busy covers both a send and a flush, so a tap while either runs is dropped here; a flush
        // started elsewhere is answered by the repository with alreadyRunning.
        if (_state.value.busy) return
        // This check runs before flushing is set, so with nothing queued no coroutine starts and
        // the flag never turns on.
        if (repository.queuedCount == 0) {
            _state.update { it.copy(message = "لا توجد مواقع بالانتظار") }
            return
        }
        _state.update { it.copy(flushing = true, message = null, error = null, offline = false) }

        viewModelScope.launch {
            val report = repository.flushQueue()
            // When the flush is not already running and some fixes remain, the error comes from
            // report.error, and offline is true only for an OfflineException.
            _state.update { ui ->
                when {
                    // alreadyRunning is tested first, so a flush running elsewhere is reported as
                    // in progress even when remaining is 0.
                    report.alreadyRunning -> ui.copy(
                        flushing = false,
                        queued = report.remaining,
                        message = "جارٍ الإرسال بالفعل…",
                    )
                    // With 3 sent and 0 remaining, the success message includes the count 3.
                    report.remaining == 0 -> ui.copy(
                        flushing = false,
                        queued = 0,
                        message = "تم إرسال ${report.sent} موقع بالانتظار",
                    )
                    else -> ui.copy(
                        flushing = false,
                        queued = report.remaining,
                        error = report.error.toMessage(report.sent, report.remaining),
                        offline = report.error is OfflineException,
                    )
                }
            }
        }
    }

    /** Re-reads location availability, the last known fix and the queue size without firing a fix. */
    fun refresh() {
        // If the provider has no last known fix, lastFix keeps its previous value, so a fix taken
        // by sendNow is not erased.
        _state.update {
            it.copy(
                loading = false,
                gpsEnabled = provider.isLocationEnabled(),
                lastFix = provider.lastKnownFix() ?: it.lastFix,
                queued = repository.queuedCount,
            )
        }
        // This runs after the update above, so local data shows before the server answers.
        refreshServerStatus()
    }

    /** Fetches the server-side tracking status for display. */
    fun refreshServerStatus() {
        viewModelScope.launch {
            // A failure result is ignored. A null status keeps the previous serverState.
            repository.trackingStatus().onSuccess { status ->
                _state.update { it.copy(serverState = status?.state ?: it.serverState) }
            }
        }
    }

    fun onPermissionChanged(status: LocationPermissionStatus) {
        _state.update { it.copy(permission = status) }
        // Only a granted status triggers a refresh. Any other status is just recorded.
        if (status.isGranted) refresh()
    }

    fun dismissMessage() {
        _state.update { it.copy(message = null, error = null) }
    }

    /** Pushes the fix through the repository and reports the outcome. */
    private suspend fun deliver(fix: LocationFix) {
        // Runs inside the coroutine started by sendNow, and every branch below resets sending.
        val outcome = repository.push(fix.toPing())
        // Only the Queued branch takes its count from the outcome. The other branches re-read
        // repository.queuedCount after the push.
        _state.update { ui ->
            when (outcome) {
                is PushOutcome.Sent -> ui.copy(
                    sending = false,
                    queued = repository.queuedCount,
                    message = "تم إرسال الموقع",
                )
                is PushOutcome.Duplicate -> ui.copy(
                    sending = false,
                    queued = repository.queuedCount,
                    message = "لم يتغيّر الموقع — لا حاجة لإرسال جديد",
                )
                is PushOutcome.Queued -> ui.copy(
                    sending = false,
                    queued = outcome.queued,
                    message = "لا يوجد اتصال — تم حفظ الموقع وسيُرسل تلقائياً " +
                        "(${outcome.queued} بالانتظار)",
                    offline = true,
                )
                is PushOutcome.Rejected -> ui.copy(
                    sending = false,
                    queued = repository.queuedCount,
                    error = outcome.error.message ?: "رفض الخادم تسجيل الموقع",
                )
            }
        }
    }

    /**
     * sendNow calls this only from its failure branch, so Success maps to an empty string.
     * Unavailable shows the provider's own reason text.
     */
    private fun describe(outcome: LocationOutcome): String = when (outcome) {
        is LocationOutcome.Success -> ""
        is LocationOutcome.PermissionDenied ->
            "لم يُسمح للتطبيق بالوصول إلى الموقع"
        is LocationOutcome.ProviderDisabled ->
            "خدمة الموقع (GPS) مغلقة في الجهاز"
        is LocationOutcome.Timeout ->
            "تعذّر تحديد الموقع — جرّب في مكان مكشوف"
        is LocationOutcome.Unavailable -> outcome.reason
    }

    /**
     * A null receiver means the flush ended without an error but left fixes behind. For example, 2
     * sent and 1 remaining gives a summary with both counts. An OfflineException gives text built
     * from the remaining count.
     */
    private fun Throwable?.toMessage(sent: Int, remaining: Int): String = when (this) {
        is OfflineException ->
            "لا يوجد اتصال — بقي $remaining موقع بالانتظار"
        is ApiException -> message
        null -> "أُرسل $sent وبقي $remaining"
        else -> message ?: "تعذّر إرسال المواقع المحفوظة"
    }
}
