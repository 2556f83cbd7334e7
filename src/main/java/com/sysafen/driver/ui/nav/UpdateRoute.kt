package com.sysafen.driver.ui.nav

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sysafen.driver.BuildConfig
import com.sysafen.driver.R
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.screens.update.UpdateGateViewModel
import com.sysafen.driver.ui.screens.update.UpdateRequiredScreen

/**
 * The `update` route, opened from the home screen's update banner: the server's version policy
 * and, when it offers a newer build, [UpdateRequiredScreen] with "skip" leading [back]. With no
 * newer build it says the app is up to date, or that the check failed.
 */
@Composable
fun UpdateRoute(container: AppContainer, back: () -> Unit) {
    val vm: UpdateGateViewModel = viewModel { UpdateGateViewModel(container.updateRepository, container.apkUpdater) }
    val state by vm.state.collectAsStateWithLifecycle()
    val install by vm.install.collectAsStateWithLifecycle()
    val needsPermission by vm.needsInstallPermission.collectAsStateWithLifecycle()
    val policy = state.policy
    if (!state.checking && policy != null && (policy.updateAvailable || policy.updateRequired)) {
        UpdateRequiredScreen(
            policy = policy,
            state = install,
            needsInstallPermission = needsPermission,
            installPermissionIntent = { container.apkUpdater.installPermissionIntent() },
            onDownload = vm::startDownload,
            onInstall = vm::installNow,
            onCancelDownload = vm::cancelDownload,
            onPermissionResult = vm::onInstallPermissionSettled,
            onRetry = vm::check,
            onLater = back,
        )
        return
    }
    ScreenScaffold(title = stringResource(R.string.settings_section_updates), onBack = back, onRefresh = vm::check) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            if (state.checking) {
                LoadingState()
            } else {
                // A failed check leaves no policy; re-check stays offered either way.
                Column(
                    Modifier.fillMaxSize().padding(16.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    EmptyState(
                        title = stringResource(
                            if (policy == null) R.string.settings_update_check_failed else R.string.settings_update_uptodate,
                        ),
                        body = stringResource(R.string.update_version_label, BuildConfig.VERSION_NAME),
                    )
                    PlainButton(stringResource(R.string.update_recheck), vm::check)
                }
            }
        }
    }
}
