package com.sysafen.driver.ui.screens.manager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Today Board — loads the grouped attendance for a hotel (and optional department).
 *
 * Failures are mapped through [ManagerFailure.of]; only a session expiry sets [sessionExpired]
 * on the state.
 */
class TodayBoardViewModel(
    private val gateway: ManagerGateway,
    private val hotelId: String?,
    private val departmentId: String? = null,
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    private val _state = MutableStateFlow(TodayBoardUiState())
    val state: StateFlow<TodayBoardUiState> = _state.asStateFlow()

    /**
     * A given testScope replaces viewModelScope, letting tests drive the coroutines.
     */
    private val work: CoroutineScope get() = testScope ?: viewModelScope
    private var loadedOnce = false

    init { load() }

    fun load() {
        // Only the first load shows the full loading state; refresh keeps current rows on screen.
        _state.update { it.copy(loading = !loadedOnce) }
        // Each call launches a new request; earlier ones are not cancelled, so overlapping loads
        // each write the state.
        work.launch {
            gateway.todayBoard(hotelId, departmentId)
                .onSuccess {
                    // Set on success only, so after a failed first load the next load() still
                    // shows the full loading state.
                    loadedOnce = true
                    // Replacing the whole value clears a failure or sessionExpired left by an
                    // earlier failed load.
                    _state.value = TodayBoardUiState.from(it)
                }
                .onFailure { e ->
                    // Always route through ManagerFailure.of() — never pass the raw
                    // exception's .message straight into the state.
                    val fail = ManagerFailure.of(e)
                    // Copying keeps the last loaded groups and counts, so a failed refresh shows
                    // them alongside the failure.
                    _state.update {
                        it.copy(
                            loading = false,
                            failure = fail,
                            sessionExpired = fail is ManagerFailure.SessionExpired,
                        )
                    }
                }
        }
    }
}
