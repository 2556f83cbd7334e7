/*
 * Builds every requested view model as a CarViewModel from the container's car and auth
 * repositories and ignores modelClass. The unchecked cast relies on callers asking for
 * CarViewModel.
 */
package com.sysafen.driver.ui.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.car.CarViewModel

class CarViewModelFactory(private val container: AppContainer) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        CarViewModel(container.carRepository, container.authRepository) as T
}
