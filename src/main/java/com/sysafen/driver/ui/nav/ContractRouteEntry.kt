/*
 * Builds the contract screen behind the "contract" feature guard, creating its ContractViewModel
 * through an inline factory fed with the container's profile and auth repositories. The view model
 * is requested inside the guard's content, so it is created only when that content runs.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.FeatureGuard
import com.sysafen.driver.ui.screens.contract.ContractScreen
import com.sysafen.driver.ui.screens.contract.ContractViewModel

internal class ContractRouteEntry(
    private val back: () -> Unit,
    private val toLogin: () -> Unit,
    private val container: AppContainer,
) {
    @Composable
    fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        FeatureGuard("contract", back) {
            val model = viewModel<ContractViewModel>(
                factory = object : ViewModelProvider.Factory {
                    // The factory ignores modelClass and always returns a ContractViewModel, so
                    // the cast holds only for that type.
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                        ContractViewModel(container.profileRepository, container.authRepository) as T
                },
            )
            // The same back callback fills two of the screen's callback parameters.
            ContractScreen(model, back, back, toLogin)
        }
    }
}
