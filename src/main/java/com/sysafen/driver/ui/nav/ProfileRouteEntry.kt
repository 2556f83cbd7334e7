/*
 * Opens the profile screen with a ProfileViewModel made by an inline factory from the container's
 * profile and auth repositories. Unlike the car and contract routes, no feature guard is applied
 * here.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.profile.ProfileScreen
import com.sysafen.driver.ui.screens.profile.ProfileViewModel

internal class ProfileRouteEntry(
    private val back: () -> Unit,
    private val toLogin: () -> Unit,
    private val container: AppContainer,
) {
    @Composable
    fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // viewModel() scopes the instance to the current ViewModelStoreOwner, which inside a
        // NavHost is this back stack entry, so the factory runs only the first time the entry is
        // shown.
        val model = viewModel<ProfileViewModel>(
            factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    ProfileViewModel(container.profileRepository, container.authRepository) as T
            },
        )
        ProfileScreen(model, back, toLogin)
    }
}
