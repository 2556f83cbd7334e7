/*
 * Hosts the wallet destination: invoking the route hands FeatureGuard the key "wallet", back, and
 * a lambda that builds WalletRouteContent and calls it to show WalletDestination.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.FeatureGuard

internal class WalletRoute(
    private val back: () -> Unit,
    private val container: AppContainer,
    private val nav: NavHostController,
    private val toLogin: () -> Unit
) {
    /**
     * Arguments go in WalletRouteContent's order; its two callbacks share a type, so a swap still
     * compiles.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) = FeatureGuard("wallet", back) { WalletRouteContent(container, nav, toLogin, back)() }
}
