/*
 * Adapts HomeDestination to the navigation content signature: invoking it ignores the animation
 * scope and back stack entry and calls HomeDestination with the stored container, navigator and
 * login callback.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer

class HomeDestinationAltEntry(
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
