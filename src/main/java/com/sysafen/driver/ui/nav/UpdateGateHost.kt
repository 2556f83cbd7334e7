package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.screens.update.UpdateGateViewModel
import com.sysafen.driver.ui.screens.update.UpdateRequiredScreen

/**
 * The forced-update gate the nav host puts in front of the app while
 * `appConfigState.requireUpdate` holds: [UpdateRequiredScreen] with no way past it. A self-hosted
 * build downloads, is verified by the updater (hash and signing certificate) and installed;
 * otherwise the store listing opens. [onRecheck] runs with the gate's own re-check, so the host
 * can refresh the remote config that raised the gate.
 */
@Composable
fun updateGateHost(container: AppContainer, vm: UpdateGateViewModel, onRecheck: () -> Unit) {
    val state by vm.state.collectAsStateWithLifecycle()
    val install by vm.install.collectAsStateWithLifecycle()
    val needsPermission by vm.needsInstallPermission.collectAsStateWithLifecycle()
    if (state.checking && state.policy == null) {
        LoadingState()
        return
    }
    UpdateRequiredScreen(
        policy = state.policy,
        state = install,
        needsInstallPermission = needsPermission,
        installPermissionIntent = { container.apkUpdater.installPermissionIntent() },
        onDownload = vm::startDownload,
        onInstall = vm::installNow,
        onCancelDownload = vm::cancelDownload,
        onPermissionResult = vm::onInstallPermissionSettled,
        onRetry = {
            vm.check()
            onRecheck()
        },
    )
}
