package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.location.LocationFix
import com.sysafen.driver.location.LocationOutcome
import com.sysafen.driver.ui.screens.shift.ShiftScreen
import com.sysafen.driver.ui.screens.shift.ShiftViewModel

/**
 * The `shift` route: the shift screen with the location fix its start and end carry. The last
 * known fix stands until a fresh one arrives; with neither, the shift is sent without a location.
 */
@Composable
fun ShiftRoute(back: () -> Unit, toLogin: () -> Unit, container: AppContainer) {
    val vm = viewModel<ShiftViewModel>(factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ShiftViewModel(container.attendanceRepository, container.authRepository, container.liveUpdates) as T
    })
    val provider = container.locationProvider
    val fix by produceState<LocationFix?>(provider.lastKnownFix(), provider) {
        (provider.currentFix() as? LocationOutcome.Success)?.let { value = it.fix }
    }
    ShiftScreen(
        vm = vm,
        onSessionExpired = toLogin,
        onBack = back,
        lat = fix?.lat,
        lng = fix?.lng,
        accuracy = fix?.accuracy,
    )
}
