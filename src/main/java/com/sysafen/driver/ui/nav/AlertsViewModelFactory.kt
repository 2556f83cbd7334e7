/*
 * Creates AlertsViewModel from the container's appConfigState; create ignores modelClass and
 * always returns that one type through an unchecked cast.
 */
package com.sysafen.driver.ui.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.alerts.AlertsViewModel

class AlertsViewModelFactory(
    private val container: AppContainer,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AlertsViewModel(container.appConfigState) as T
}
