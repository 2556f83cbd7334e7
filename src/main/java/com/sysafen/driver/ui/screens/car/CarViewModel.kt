/*
 * Exposes the car screen's state as a single flow, fed by the car repository and, once bound, by a
 * self-service gateway that supplies vehicle history. Construction triggers the first vehicle
 * load, and each later load also refreshes history, which stays idle until a gateway arrives. Both
 * loads treat an authentication failure the same way: the stored session is forgotten and
 * sessionExpired is set.
 */
package com.sysafen.driver.ui.screens.car

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.CarRepository
import com.sysafen.driver.ui.nav.SelfServiceGateway

/**
 * The assigned vehicle, plus its vehicle history once a self-service gateway is bound.
 */
class CarViewModel(
    private val carRepo: CarRepository,
    private val auth: AuthRepository,
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    private val _state = MutableStateFlow(CarUiState())
    val state: StateFlow<CarUiState> = _state.asStateFlow()

    /**
     * Set after the first successful car fetch, so later reloads refresh quietly instead of
     * showing the full loading state again.
     */
    private var loadedOnce = false
    private var gateway: SelfServiceGateway? = null

    /** Scope for background work; tests can inject their own. */
    private val work: CoroutineScope
        get() = testScope ?: viewModelScope

    init {
        // No gateway is bound yet here, so only the vehicle fetch runs.
        load()
    }

    /**
     * Only the first bind takes effect: it enables the history section and starts loading it.
     */
    fun bindSelfService(next: SelfServiceGateway) {
        // Later calls are ignored, so the gateway never changes once set.
        if (gateway != null) return
        gateway = next
        _state.update { it.copy(historySupported = true) }
        loadHistory()
    }

    fun load() {
        // Any previous car and sessionExpired stay in place; only the error and offline flags
        // reset.
        _state.update { it.copy(loading = !loadedOnce, error = null, offline = false) }
        loadHistory()
        work.launch {
            carRepo.car()
                .onSuccess {
                    loadedOnce = true
                    _state.update { s -> s.copy(loading = false, car = it) }
                }
                .onFailure { err ->
                    if (err is ApiException && err.isAuthFailure) {
                        auth.forgetSession()
                        _state.update { it.copy(loading = false, sessionExpired = true) }
                    } else if (err is OfflineException) {
                        _state.update { it.copy(loading = false, error = err.message, offline = true) }
                    } else {
                        // Failures without a message fall back to a fixed text.
                        _state.update { it.copy(loading = false, error = err.message ?: "تعذّر تحميل بيانات المركبة") }
                    }
                }
        }
    }

    /** Loads the vehicle history through the bound gateway; does nothing before one is bound. */
    fun loadHistory() {
        // Without a gateway this returns before touching state, so historyLoading never turns
        // true.
        val source = gateway ?: return
        _state.update { it.copy(historyLoading = true, historyError = null) }
        work.launch {
            source.vehicleHistory()
                .onSuccess { dto -> _state.update { it.copy(history = dto, historyLoading = false) } }
                .onFailure { err ->
                    if (err is ApiException && err.isAuthFailure) {
                        auth.forgetSession()
                        // The car's loading flag is left alone here, because the car fetch settles
                        // its own flag.
                        _state.update { it.copy(sessionExpired = true, historyLoading = false) }
                    } else {
                        _state.update { it.copy(historyLoading = false, historyError = err.message ?: "تعذّر تحميل سجل المركبات") }
                    }
                }
        }
    }
}
