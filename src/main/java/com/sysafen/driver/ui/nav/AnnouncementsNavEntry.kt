/*
 * Shows the announcements destination inside a FeatureGuard keyed "announcements", which is also
 * given back.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.config.FeatureGuard

/** Announcements */
@Composable
fun AnimatedContentScope.AnnouncementsNavEntry(
    entry: NavBackStackEntry,
    back: () -> Unit,
    toLogin: () -> Unit,
    container: AppContainer
) {
    FeatureGuard("announcements", back) {
        // AnnouncementsRouteContent returns a function that the trailing () calls at once, inside
        // the guard.
        AnnouncementsRouteContent(toLogin, back, container)()
    }
}
