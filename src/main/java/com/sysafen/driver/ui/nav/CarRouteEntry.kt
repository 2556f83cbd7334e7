/*
 * Hands the back callback to both the guard and the content, while toLogin and the container go
 * only to the content.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.FeatureGuard

/** Car route, wrapped in the "car" feature guard. */
internal class CarRouteEntry(
    private val back: () -> Unit,
    private val toLogin: () -> Unit,
    private val container: AppContainer,
) {
    @Composable
    fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // CarRouteContent(...) returns something that is then invoked with (), so it is built
        // afresh each time the guard's body recomposes.
        FeatureGuard("car", back) { CarRouteContent(toLogin, back, container)() }
    }
}
