/*
 * Loads announcements from the content repository into a StateFlow of UI state for the screen, and
 * refetches silently whenever the optional live source emits for the announcements screen. A
 * user-triggered load first clears the error and offline flags. A silent refetch changes state
 * only on success or on an auth failure. Success, offline, auth failure and other failures each
 * write their own mix of flags.
 */
package com.sysafen.driver.ui.screens.announcements

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sysafen.driver.R
import com.sysafen.driver.data.remote.AnnouncementDto
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.ContentRepository
import com.sysafen.driver.data.repository.LiveUpdates
import com.sysafen.driver.data.repository.Screen

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AnnouncementsViewModel(
    private val content: ContentRepository,
    private val auth: AuthRepository,
    private val live: LiveUpdates? = null,
) : ViewModel() {

    private val _state = MutableStateFlow(AnnouncementsUiState())
    val state: StateFlow<AnnouncementsUiState> = _state.asStateFlow()

    /**
     * Set on the first successful fetch and never reset, so later non-silent loads keep the
     * current list visible instead of showing the loading indicator.
     */
    private var loadedOnce = false

    init {
        // Both calls launch coroutines and return, so live events can trigger silent fetches
        // before the first load finishes.
        load(); observeLive()
    }

    fun load() = fetch(silent = false)

    private fun fetch(silent: Boolean) {
        if (!silent) _state.update {
            it.copy(loading = !loadedOnce, error = null, errorRes = null, offline = false)
        }
        viewModelScope.launch {
            content.announcements()
                .onSuccess { list ->
                    loadedOnce = true
                    // Show only currently-active announcements, received order.
                    _state.update {
                        it.copy(
                            loading = false,
                            error = null,
                            errorRes = null,
                            offline = false,
                            announcements = list.filter(AnnouncementDto::active),
                        )
                    }
                }
                .onFailure { error ->
                    // Silent refreshes only surface auth failures.
                    if (silent && !(error is ApiException && error.isAuthFailure)) return@onFailure
                    when {
                        // An auth failure clears the stored session and raises sessionExpired, whether
                        // the fetch was silent or not.
                        error is ApiException && error.isAuthFailure -> {
                            auth.forgetSession(); _state.update { it.copy(loading = false, sessionExpired = true) }
                        }
                        // Offline stores the exception message but leaves errorRes as it is. A
                        // non-silent load has already set it to null.
                        error is OfflineException -> _state.update {
                            it.copy(loading = false, offline = true, error = error.message)
                        }
                        else -> _state.update {
                            it.copy(
                                loading = false,
                                error = error.message,
                                errorRes = R.string.announcements_error_load,
                            )
                        }
                    }
                }
        }
    }

    private fun observeLive() {
        // With no live source, no subscription starts and the list refreshes only through load.
        val l = live ?: return
        viewModelScope.launch {
            // Every live event triggers a silent refetch, which on failure leaves existing error flags
            // alone and drops non-auth failures, so the last good list stays visible.
            l.watch(Screen.ANNOUNCEMENTS).collect { fetch(silent = true) }
        }
    }
}
