package com.sysafen.driver.ui.config

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * A navigation destination's content as an object, passed as the content of
 * `composable(route, content = …)`. An implementation overrides either [invoke] or [Content].
 */
interface AnimatedComposable : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    /** The destination's content; [invoke] shows it. */
    @Composable
    fun AnimatedContentScope.Content(backStackEntry: NavBackStackEntry) {
    }

    @Composable
    override fun invoke(transitions: AnimatedContentScope, entry: NavBackStackEntry) {
        transitions.Content(entry)
    }
}
