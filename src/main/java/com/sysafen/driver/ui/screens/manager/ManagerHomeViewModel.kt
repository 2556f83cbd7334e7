/*
 * Loads the manager's day board and publishes it as a StateFlow of ManagerHomeUiState. The initial
 * state takes its affordances from the permissions, and init runs load right away. load skips the
 * request when the board can't be shown; otherwise it calls gateway.todayBoard on the work scope.
 * It then folds the result into counts or a typed ManagerFailure.
 */
package com.sysafen.driver.ui.screens.manager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.PortalManageTodayDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Carrega o quadro do dia da Home do Gerente. As affordances são derivadas das
 * permissões recebidas; o escopo é decidido pelo backend.
 */
class ManagerHomeViewModel(
    private val gateway: ManagerGateway,
    private val permissions: Set<String>,
    private val hotelId: String?,
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    /**
     * A getter, so testScope, when given, replaces viewModelScope on every launch.
     */
    private val work: CoroutineScope get() = testScope ?: viewModelScope
    /**
     * Set only after a successful fetch; it stops later reloads from showing the loading state
     * again.
     */
    private var loadedOnce = false

    private val _state = MutableStateFlow(
        ManagerHomeUiState(
            loading = permissions.contains("attendance.today"),
            affordances = ManagerAffordances.of(permissions),
        ),
    )
    val state: StateFlow<ManagerHomeUiState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        if (!_state.value.affordances.canSeeTodayBoard) {
            _state.update { it.copy(loading = false) } // sem permissão: nada a pedir
            return
        }
        // Loading is shown only until a first success, so a reload keeps the old counts visible;
        // clearing failure here makes a retry start clean.
        _state.update { it.copy(loading = !loadedOnce, failure = null) }
        work.launch {
            gateway.todayBoard(hotelId, null).fold(
                onSuccess = { dto: PortalManageTodayDto ->
                    loadedOnce = true
                    _state.update { it.copy(loading = false, counts = TodayCounts.from(dto)) }
                },
                onFailure = { e ->
                    val f = ManagerFailure.of(e)
                    _state.update {
                        // Each failure recomputes sessionExpired, so a later non-auth failure
                        // resets it to false.
                        it.copy(
                            loading = false,
                            failure = f,
                            sessionExpired = f is ManagerFailure.SessionExpired,
                        )
                    }
                },
            )
        }
    }
}
