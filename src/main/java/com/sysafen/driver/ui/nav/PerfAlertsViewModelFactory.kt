/*
 * Creates PerfAlertsViewModel from the container's perfAlertsRepository and perfAlertsCoordinator;
 * modelClass is ignored, so create always yields this type behind an unchecked cast and fits only
 * requests for it.
 */
package com.sysafen.driver.ui.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.perfalerts.PerfAlertsViewModel

class PerfAlertsViewModelFactory(
    private val container: AppContainer,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PerfAlertsViewModel(
            repository = container.perfAlertsRepository,
            coordinator = container.perfAlertsCoordinator,
        ) as T
}
