package com.sysafen.driver.ui.config

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R
import com.sysafen.driver.SysaFenApp
import com.sysafen.driver.config.FeatureGate
import com.sysafen.driver.config.FeatureRoutes
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ScreenScaffold

/**
 * The feature check for composables, as [FeatureGate.allows]: a null or blank key is allowed,
 * any other must be on. It reads the live app config, so a composable that calls it recomposes
 * when the config changes.
 */
@Composable
fun rememberFeatureAllows(): (String?) -> Boolean {
    val container = (LocalContext.current.applicationContext as SysaFenApp).container
    // Collecting the config hands out a new check on each change, so callers recompose with it.
    val config by container.appConfigState.config.collectAsState()
    return remember(config) { container.featureGate::allows }
}

/**
 * Shows [content] when the feature behind the route [featureKey] is on (see [FeatureRoutes]; a
 * route without a feature is always open), otherwise a "not available" screen whose back arrow
 * calls [onBackClick].
 */
@Composable
fun FeatureGuard(featureKey: String, onBackClick: () -> Unit, content: @Composable () -> Unit) {
    val allows = rememberFeatureAllows()
    if (FeatureRoutes.isOpen(featureKey, allows)) content() else FeatureUnavailable(onBackClick)
}

/** The screen a switched-off feature shows instead of its own. */
@Composable
private fun FeatureUnavailable(onBack: () -> Unit) {
    ScreenScaffold(title = stringResource(R.string.feature_unavailable_title), onBack = onBack) { padding ->
        EmptyState(body = stringResource(R.string.feature_unavailable_body), modifier = Modifier.padding(padding))
    }
}
