package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer

/**
 * Constructor order differs from BonusRoute's, and arguments pass by position, so keep
 * them aligned.
 */
internal class BonusRouteContent(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val toLogin: () -> Unit,
    private val back: () -> Unit
) {
    @Composable
    operator fun invoke() = BonusDestination(container, nav, toLogin, back)
}
