/*
 * Renders the car screen. It gets a CarViewModel scoped to the current ViewModelStoreOwner, which
 * CarViewModelFactory creates from the shared container. It then passes that view model to
 * CarScreen with the login and back callbacks.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.car.CarScreen
import com.sysafen.driver.ui.screens.car.CarViewModel

internal class CarRouteContent(
    private val toLogin: () -> Unit,
    private val back: () -> Unit,
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke() {
        val vm = viewModel<CarViewModel>(factory = CarViewModelFactory(container))
        CarScreen(vm, toLogin, back)
    }
}
