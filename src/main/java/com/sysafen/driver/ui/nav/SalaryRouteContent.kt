/*
 * Shows SalaryScreen backed by a SalaryViewModel. The view model is scoped to the current
 * ViewModelStoreOwner and built once by SalaryViewModelFactory from the shared container.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.salary.SalaryScreen
import com.sysafen.driver.ui.screens.salary.SalaryViewModel

internal class SalaryRouteContent(
    private val toLogin: () -> Unit,
    private val back: () -> Unit,
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke() {
        val vm = viewModel<SalaryViewModel>(factory = SalaryViewModelFactory(container))
        SalaryScreen(vm, toLogin, back)
    }
}
