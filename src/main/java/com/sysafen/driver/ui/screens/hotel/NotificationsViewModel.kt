/*
 * Exposes the notifications screen state as a read-only StateFlow, loads the feed on creation and
 * on each load call, and marks single items read locally.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.repository.PortalRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NotificationsViewModel(private val portal: PortalRepository) : ViewModel() {

    private val _state = MutableStateFlow(NotificationsUiState())
    val state: StateFlow<NotificationsUiState> = _state.asStateFlow()

    init { load() }

    fun load() {
        // Loading is raised and any old error cleared synchronously, before the coroutine starts,
        // so observers see the spinner at once.
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                val list = portal.notifications()
                _state.update { it.copy(loading = false, items = list, error = null) }
            } catch (t: Exception) {
                // On failure the previous items are kept, and only loading and the error message
                // change.
                _state.update {
                    it.copy(
                        loading = false,
                        error = t.localizedMessage,
                    )
                }
            }
        }
    }

    fun markAsRead(id: String) {
        viewModelScope.launch {
            // If this call throws, the local read stamp below is skipped.
            portal.markNotificationRead(id)
            // Stamp the read time locally instead of re-fetching the whole feed.
            _state.update { s ->
                s.copy(items = s.items.map { if (it.id == id) it.copy(readAt = System.currentTimeMillis()) else it })
            }
        }
    }
}
