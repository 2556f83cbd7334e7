/*
 * Builds the account destination. It gets a ProfileViewModel from the profile and auth
 * repositories and gives AccountScreen the stored driver name, or "" when none is stored. It also
 * passes callbacks for navigation, logout and session expiry.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.account.AccountScreen
import com.sysafen.driver.ui.screens.profile.ProfileViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Account */
@Composable
fun AnimatedContentScope.AccountNavEntry(
    entry: NavBackStackEntry,
    container: AppContainer,
    nav: NavHostController,
    toLogin: () -> Unit
) {
    // viewModel returns the instance the current ViewModelStoreOwner already holds, so the factory
    // only builds a new ProfileViewModel the first time.
    val model: ProfileViewModel =
        viewModel(factory = factory { ProfileViewModel(container.profileRepository, container.authRepository) })
    AccountScreen(
        driverName = container.tokenStore.driverName ?: "",
        profileVm = model,
        onNavigate = { route ->
            nav.navigate(route)
        },
        onLogout = {
            // Logout runs in its own scope so it outlives this screen
            CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                // toLogin runs only after logout returns. If logout throws, the coroutine ends
                // without navigating.
                container.authRepository.logout()
                toLogin()
            }
        },
        onSessionExpired = toLogin
    )
}
