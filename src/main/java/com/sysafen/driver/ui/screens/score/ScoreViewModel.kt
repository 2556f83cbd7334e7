/*
 * Fetches the driver score from the repository into a StateFlow the screen observes, gated by the
 * DRIVER_SCORE feature flag. load runs at construction and on each later call, and a failed fetch
 * keeps any earlier score.
 */
package com.sysafen.driver.ui.screens.score

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.config.AppConfigState
import com.sysafen.driver.data.repository.AppControlRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ScoreViewModel(
    private val repository: AppControlRepository,
    private val appConfig: AppConfigState,
) : ViewModel() {

    private val _state = MutableStateFlow(ScoreUiState())
    val state: StateFlow<ScoreUiState> = _state.asStateFlow()
    private var loadedOnce = false

    init { load() }

    fun load() {
        if (!appConfig.featureOn("DRIVER_SCORE")) {
            _state.value = ScoreUiState(loading = false, featureOff = true)
            return
        }
        // Only the first load shows loading; later reloads keep the previous score visible while
        // they run.
        _state.update { it.copy(loading = !loadedOnce, offline = false, unavailable = false) }
        viewModelScope.launch {
            val s = repository.score()
            val cached = appConfig.config.value.fromCache
            // A null result keeps the old score. With cached config it marks offline; otherwise it
            // marks unavailable only when no score was held.
            _state.update {
                it.copy(
                    loading = false,
                    score = s ?: it.score,
                    featureOff = false,
                    offline = s == null && cached,
                    unavailable = s == null && !cached && it.score == null,
                )
            }
            loadedOnce = true
        }
    }
}
