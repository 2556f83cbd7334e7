/*
 * Wraps HomeDestination as a composable taking an animation scope and a back stack entry; neither
 * argument is used, and each call passes on the container, navigator and login callback held from
 * construction.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer

class HomeDestinationEntry(
    private val container: AppContainer,
    private val nav: NavHostController,
    private val toLogin: () -> Unit,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) { HomeDestination(container = container, nav = nav, toLogin = toLogin) }
}
