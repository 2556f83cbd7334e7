/*
 * Loads payables for a chosen month range through the repository and publishes each outcome as one
 * immutable PayablesUiState. load, refresh and setMonths all go through fetch, which clears
 * earlier errors, cancels any running request and starts a new one, so a cancelled request never
 * writes its result. Failures split three ways: an authentication failure forgets the session, an
 * offline failure flags offline, and anything else records a generic error.
 */
package com.sysafen.driver.ui.screens.payables

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sysafen.driver.R
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.SelfServiceRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PayablesViewModel(
    private val repo: SelfServiceRepository,
    private val forgetSession: () -> Unit,
    /** Coroutine scope used instead of viewModelScope in tests. */
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    private val _state = MutableStateFlow(PayablesUiState())
    val state: StateFlow<PayablesUiState> = _state.asStateFlow()

    /**
     * Set only on success, so after a failed first load the next plain load still shows the full
     * loading state.
     */
    private var loadedOnce = false

    private var job: Job? = null

    private val work: CoroutineScope
        get() = testScope ?: viewModelScope

    init {
        // Start the first load right away.
        load()
    }

    /** Loads payables for the current range; [force] marks a user refresh. */
    private fun fetch(force: Boolean) {
        val months = _state.value.months
        _state.update {
            // Before any success, load gives loading true while refresh gives loading false and
            // refreshing true, so the two indicators are never both set.
            it.copy(
                loading = !loadedOnce && !force,
                refreshing = force,
                error = null,
                errorRes = null,
                offline = false,
            )
        }
        job?.cancel()
        // ensureActive throws if this job was cancelled while the call ran, skipping both handlers
        // so a superseded range cannot overwrite newer state.
        job = work.launch {
            repo.payables(months)
                .also { ensureActive() }
                .onSuccess { p ->
                    loadedOnce = true
                    _state.update { it.copy(loading = false, refreshing = false, payables = p) }
                }
                .onFailure { e ->
                    when {
                        e is ApiException && e.isAuthFailure -> {
                            forgetSession()
                            _state.update {
                                it.copy(
                                    loading = false,
                                    refreshing = false,
                                    sessionExpired = true,
                                )
                            }
                        }
                        // Offline keeps the message but failed stays false, since failed requires
                        // not offline; payables is left unchanged in every failure branch.
                        e is OfflineException -> _state.update {
                            it.copy(
                                loading = false,
                                refreshing = false,
                                offline = true,
                                error = e.message,
                            )
                        }
                        else -> _state.update {
                            // errorRes makes failed true even when the exception has no message.
                            it.copy(
                                loading = false,
                                refreshing = false,
                                error = e.message,
                                errorRes = R.string.payables_error,
                            )
                        }
                    }
                }
        }
    }

    fun load() = fetch(force = false)

    fun refresh() = fetch(force = true)

    /** Switch range. No-op if unchanged, otherwise reloads. */
    fun setMonths(months: Int) {
        // Picking the current range again starts no request.
        if (months == _state.value.months) return
        _state.update { it.copy(months = months) }
        fetch(force = false)
    }
}
