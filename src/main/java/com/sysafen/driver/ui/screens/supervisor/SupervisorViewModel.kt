package com.sysafen.driver.ui.screens.supervisor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.SelfServiceRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds remote state for the supervisor card. A single request backs the
 * whole screen; it is made on creation and again on each [load].
 */
class SupervisorViewModel(
    private val selfService: SelfServiceRepository,
    private val auth: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(SupervisorUiState())
    val state: StateFlow<SupervisorUiState> = _state.asStateFlow()

    /**
     * Set only on success, so after a failed first load a retry still shows the full loading
     * state.
     */
    private var loadedOnce = false

    /**
     * Construction starts the first fetch, so the state begins with loading = true and no
     * supervisor.
     */
    init { load() }

    /**
     * Fetches the supervisor. Safe to call again as a refresh; the current
     * supervisor stays in the state until the new answer lands.
     */
    fun load() {
        // Error and offline flags are cleared before the request. supervisor is left as is, so a
        // refresh keeps the current card visible.
        _state.update {
            it.copy(
                // Only show the full loading state on the very first load. On a
                // retry we keep what is already on screen.
                loading = !loadedOnce,
                error = null,
                errorRes = null,
                offline = false,
            )
        }
        viewModelScope.launch {
            selfService.supervisor()
                .onSuccess { dto ->
                    loadedOnce = true
                    _state.update { it.copy(loading = false, supervisor = dto) }
                }
                .onFailure { e ->
                    // Auth failure: drop the session and mark the state expired.
                    if (e is ApiException && e.isAuthFailure) {
                        // The session is forgotten before the state changes. No error is set, so
                        // failed stays false in this case.
                        auth.forgetSession()
                        _state.update { it.copy(loading = false, sessionExpired = true) }
                        return@onFailure
                    }
                    // Keep "no connection" apart from other failures.
                    if (e is OfflineException) {
                        // No errorRes is set here. error holds only the exception's message, which
                        // may be null, so offline is the flag that marks this case.
                        _state.update { it.copy(loading = false, error = e.message, offline = true) }
                        return@onFailure
                    }
                    // Any other failure: a supervisor from an earlier load stays
                    // in the state alongside the error.
                    _state.update { it.copy(loading = false, error = e.message, errorRes = R.string.supervisor_error_load) }
                }
        }
    }
}
