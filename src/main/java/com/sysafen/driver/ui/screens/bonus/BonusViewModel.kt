package com.sysafen.driver.ui.screens.bonus

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.SelfServiceRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the Bonus screen: loads the bonus summary and maps the result into [BonusUiState].
 *
 * Error strategy:
 *   - `ApiException` + isAuthFailure → the session is dead — forget it and set
 *     [BonusUiState.sessionExpired].
 *   - `OfflineException` → [BonusUiState.offline] with the exception message.
 *   - anything else → generic failed state with the exception message and a localized error.
 */
class BonusViewModel internal constructor(
    private val repo: SelfServiceRepository,
    private val forgetSession: () -> Unit,
    /** Launch scope override for tests; null uses viewModelScope. */
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    /**
     * A getter, so the scope is picked on every launch rather than stored once.
     */
    private val work: CoroutineScope get() = testScope ?: viewModelScope

    private val _state = MutableStateFlow(BonusUiState())
    val state: StateFlow<BonusUiState> = _state.asStateFlow()

    /**
     * True once a bonus payload has loaded; later non-refresh loads then skip the full-screen loader.
     */
    private var loadedOnce = false

    /**
     * Must stay below the _state and loadedOnce declarations: initializers and init blocks run in
     * textual order, so fetch needs them already set.
     */
    init { load() }

    /** Non-refresh load; shows the full loader until the first successful load. */
    fun load() = fetch(refresh = false)

    /** Pull-to-refresh; flags [BonusUiState.refreshing] while the fetch runs. */
    fun refresh() = fetch(refresh = true)

    /** Shared fetch. Clears any prior error and offline flag, then loads the bonus from the repository. */
    private fun fetch(refresh: Boolean) {
        // The previous bonus is kept, so stale data stays on screen during a reload or after a
        // failure. sessionExpired is never cleared by a fetch.
        _state.update {
            it.copy(
                loading = !loadedOnce && !refresh,
                refreshing = refresh,
                bonus = it.bonus,
                error = null,
                errorRes = null,
                offline = false,
                sessionExpired = it.sessionExpired,
            )
        }
        work.launch {
            // loadedOnce flips only on success, so after failures each non-refresh load shows the
            // full loader again.
            repo.bonus().onSuccess { b ->
                loadedOnce = true
                _state.update { it.copy(loading = false, refreshing = false, bonus = b) }
            }.onFailure { e ->
                when {
                    // The session is forgotten before the state flips, so observers of
                    // sessionExpired never see a live session.
                    e is ApiException && e.isAuthFailure -> {
                        forgetSession()
                        _state.update { it.copy(loading = false, refreshing = false, sessionExpired = true) }
                    }
                    // No connectivity: keep any bonus already loaded and flag offline.
                    e is OfflineException ->
                        _state.update { it.copy(loading = false, refreshing = false, error = e.message, offline = true) }
                    else ->
                        _state.update {
                            // The bonus is left as is, so a generic failure can sit alongside
                            // previously loaded data.
                            it.copy(
                                loading = false,
                                refreshing = false,
                                error = e.message,
                                // Localized message for the generic failure.
                                errorRes = R.string.bonus_error,
                            )
                        }
                }
            }
        }
    }

}
