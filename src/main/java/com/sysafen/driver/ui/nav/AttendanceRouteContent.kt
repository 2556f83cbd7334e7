/*
 * Builds the attendance screen's view model through an inline factory and renders AttendanceScreen
 * with it and the login and back callbacks.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.attendance.AttendanceScreen
import com.sysafen.driver.ui.screens.attendance.AttendanceViewModel

internal class AttendanceRouteContent(
    private val toLogin: () -> Unit,
    private val back: () -> Unit,
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke() {
        // viewModel() calls the factory only when the current ViewModelStoreOwner holds no
        // AttendanceViewModel yet. Later recompositions get the stored instance, so a new
        // anonymous factory on each composition does not create a new view model.
        val vm = viewModel<AttendanceViewModel>(factory = object : ViewModelProvider.Factory {
            // create ignores modelClass and always returns an AttendanceViewModel, so the cast
            // holds only because the caller asks for that class.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = createViewModel() as T
        })
        AttendanceScreen(vm, toLogin, back)
    }

    /**
     * Reads the attendance and auth repositories and liveUpdates from the shared container.
     */
    private fun createViewModel(): AttendanceViewModel {
        return AttendanceViewModel(container.attendanceRepository, container.authRepository, container.liveUpdates)
    }
}
