/*
 * Loads the ranking through ContentRepository and publishes each outcome as a RankingUiState on a
 * StateFlow. The first load starts in init, and the screen can call load again to retry. Each
 * failure is sorted into one of three kinds: an auth failure, offline, or any other error.
 */
package com.sysafen.driver.ui.screens.ranking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.ContentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Ranking screen state. Only a confirmed session failure forces re-login;
 * offline/other failures keep the existing data on screen.
 */
class RankingViewModel(
    private val content: ContentRepository,
    private val auth: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(RankingUiState())
    val state: StateFlow<RankingUiState> = _state.asStateFlow()
    /**
     * Set only on success. After that, later loads keep loading false, so a reload does not show
     * the first-load spinner.
     */
    private var loadedOnce = false

    init {
        load()
    }

    fun load() {
        // Clears the previous error and offline flag before fetching. sessionExpired is not reset
        // here.
        _state.update { it.copy(loading = !loadedOnce, error = null, offline = false) }
        viewModelScope.launch {
            // ranking() returns a Result, and fold sends it to exactly one of the two branches.
            content.ranking().fold(
                onSuccess = { data ->
                    loadedOnce = true
                    _state.update { it.copy(loading = false, data = data) }
                },
                onFailure = { e ->
                    if (e is ApiException && e.isAuthFailure) {
                        // The stored session is dropped before sessionExpired is raised.
                        auth.forgetSession()
                        _state.update { it.copy(loading = false, sessionExpired = true) }
                    } else if (e is OfflineException) {
                        // Sets both the error text and the offline flag, so the screen can tell
                        // offline apart from other errors.
                        _state.update { it.copy(loading = false, error = e.message, offline = true) }
                    } else {
                        // The fixed fallback text is used only when the exception has no message.
                        _state.update {
                            it.copy(
                                loading = false,
                                error = e.message ?: "تعذّر تحميل الترتيب",
                            )
                        }
                    }
                },
            )
        }
    }
}
