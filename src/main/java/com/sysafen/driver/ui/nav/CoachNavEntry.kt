/*
 * Wires the coach destination. A CoachViewModel built from the driver, attendance and auth
 * repositories drives CoachScreen, and the support action opens the "tickets" route.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.coach.CoachScreen
import com.sysafen.driver.ui.screens.coach.CoachViewModel

/** Coach */
@Composable
fun CoachNavEntry(toLogin: () -> Unit, nav: NavHostController, back: () -> Unit, container: AppContainer) {
    // The factory is used only when the current owner holds no CoachViewModel yet.
    val model: CoachViewModel = viewModel(factory = factory {
        CoachViewModel(container.driverRepository, container.attendanceRepository, container.authRepository)
    })
    CoachScreen(vm = model, onSessionExpired = toLogin, onAskSupport = { nav.navigate("tickets") }, onBack = back)
}
