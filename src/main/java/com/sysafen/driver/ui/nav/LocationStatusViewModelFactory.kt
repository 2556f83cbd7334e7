/*
 * Builds LocationStatusViewModel from the container's location provider and repository; modelClass
 * is never checked, so the unchecked cast only holds when that class is requested.
 */
package com.sysafen.driver.ui.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.location.LocationStatusViewModel

class LocationStatusViewModelFactory(
    private val container: AppContainer,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        LocationStatusViewModel(container.locationProvider, container.locationRepository) as T
}
