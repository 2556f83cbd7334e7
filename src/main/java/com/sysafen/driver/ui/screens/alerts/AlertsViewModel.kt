/*
 * Exposes the shared app config to the alerts screen and tracks a refresh in two flags: loading
 * stays true until the first refresh ends, and refreshing blocks overlapping ones. Construction
 * starts a non-forced refresh, while later calls force by default.
 */
package com.sysafen.driver.ui.screens.alerts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.config.AppConfigState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AlertsViewModel(
    private val appConfig: AppConfigState,
) : ViewModel() {

    private val _loading = MutableStateFlow(true)
    private val _refreshing = MutableStateFlow(false)
    val config get() = appConfig.config

    val loading: StateFlow<Boolean> = _loading.asStateFlow()
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()

    init {
        refresh(false)
    }

    fun refresh(force: Boolean = true) {
        // A call made while a refresh is running returns without starting another.
        if (_refreshing.value) return
        _refreshing.value = true
        viewModelScope.launch {
            // Failures are ignored; the flags are reset either way.
            runCatching { appConfig.refresh(force) }
            _refreshing.value = false
            _loading.value = false
        }
    }

    fun markRead(id: String) {
        viewModelScope.launch { runCatching { appConfig.markAlertRead(id) } }
    }
}
