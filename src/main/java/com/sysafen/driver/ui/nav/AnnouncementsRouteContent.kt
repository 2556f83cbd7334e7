/*
 * Renders the announcements screen by getting its view model, built from the container's content
 * repository, auth repository and live updates, and passing that model and the two navigation
 * callbacks to the screen.
 */
package com.sysafen.driver.ui.nav

import androidx.lifecycle.viewmodel.compose.viewModel
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.announcements.AnnouncementsScreen
import com.sysafen.driver.ui.screens.announcements.AnnouncementsViewModel

/** Announcements screen content with its view model. */
class AnnouncementsRouteContent(
    private val toLogin: () -> Unit,
    private val back: () -> Unit,
    private val container: AppContainer,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        // The factory runs only when the current view model store owner holds no
        // AnnouncementsViewModel yet, so later recompositions reuse that instance.
        val vm: AnnouncementsViewModel = viewModel(
            factory =
                object : androidx.lifecycle.ViewModelProvider.Factory {
                    // The cast is unchecked because create ignores modelClass and always builds an
                    // AnnouncementsViewModel.
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T =
                        AnnouncementsViewModel(container.contentRepository, container.authRepository, container.liveUpdates) as T
                },
        )
        AnnouncementsScreen(vm, toLogin, back)
    }
}
