/*
 * Navigation destination for salary: it passes FeatureGuard the key "salary" and the back
 * callback, and invokes a freshly built SalaryRouteContent inside it.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.FeatureGuard

internal class SalaryNavEntry(
    private val back: () -> Unit,
    private val toLogin: () -> Unit,
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        FeatureGuard("salary", back) {
            // The argument order is toLogin then back, the reverse of this class's constructor
            // parameters.
            SalaryRouteContent(toLogin, back, container)()
        }
    }
}
