package com.sysafen.driver.ui.common

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

/**
 * Pull-to-refresh around [content]: pulling calls [onRefresh], and the indicator shows while
 * [refreshing]. [content] should scroll, or nothing can be pulled.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Refreshable(
    refreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    PullToRefreshBox(isRefreshing = refreshing, onRefresh = onRefresh, modifier = modifier.fillMaxSize()) {
        content()
    }
}

/**
 * Calls [onResume] each time the screen's lifecycle resumes: on first display and on every return
 * to it. Callers name the callback onRefresh or onResume.
 */
@Composable
fun RefreshOnResume(onRefresh: () -> Unit = {}, onResume: () -> Unit = onRefresh) {
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { onResume() }
}
