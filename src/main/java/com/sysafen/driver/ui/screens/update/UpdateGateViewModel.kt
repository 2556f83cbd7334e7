package com.sysafen.driver.ui.screens.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.AppVersionPolicy
import com.sysafen.driver.data.repository.UpdateRepository
import com.sysafen.driver.data.update.ApkUpdateFailure
import com.sysafen.driver.data.update.ApkUpdateState
import com.sysafen.driver.data.update.ApkUpdater
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** UI state of the update gate: whether the check is running, whether an update is required, and the policy. */
data class UpdateGateState(
    val checking: Boolean = true,
    val required: Boolean = false,
    val policy: AppVersionPolicy? = null,
)

/**
 * Drives the BLOCKING "update required" gate. Fetches the backend version policy on start and
 * exposes whether the installed build is out of date. When required, the driver can start the
 * in-app APK download via [startDownload] (only when the policy publishes a download URL and a
 * checksum) and then [installNow] it. The updater is optional and defaulted null, so the
 * bare-policy UX still works without it.
 */
class UpdateGateViewModel(
    private val repo: UpdateRepository,
    private val updater: ApkUpdater? = null,
) : ViewModel() {

    private val _state = MutableStateFlow(UpdateGateState())
    val state: StateFlow<UpdateGateState> = _state.asStateFlow()

    internal val _install = MutableStateFlow<ApkUpdateState>(ApkUpdateState.Idle)
    /** Live state of the in-app APK download/verify/install (stays Idle without an updater). */
    val install: StateFlow<ApkUpdateState> = _install.asStateFlow()

    /** True when installing the downloaded APK needs the "allow installs" settings detour. */
    private val _needsInstallPermission = MutableStateFlow(false)
    val needsInstallPermission: StateFlow<Boolean> = _needsInstallPermission.asStateFlow()

    /**
     * This must stay below the _state and _install declarations, because check() writes _state and
     * would otherwise hit an uninitialized field.
     */
    init { check() }

    private var downloadJob: Job? = null

    fun check() {
        // Resetting here drops the previous policy, so startDownload does nothing until this
        // re-check finishes.
        _state.value = UpdateGateState(checking = true)
        viewModelScope.launch {
            repo.policy().onSuccess { p ->
                _state.value = UpdateGateState(checking = false, required = p.updateRequired, policy = p)
            }.onFailure {
                // Fail-open: a failed check leaves the gate not required.
                _state.value = UpdateGateState(checking = false)
            }
        }
    }

    /**
     * Starts the in-app download for the currently-checked policy. No-op when there is no
     * updater, no policy, or no published download URL or checksum. Also a no-op while a
     * download is still running or the install state is already Ready, so no duplicate
     * download is started.
     */
    fun startDownload() {
        val u = updater ?: return
        val p = _state.value.policy ?: return
        val url = p.downloadUrl
        val sha = p.sha256
        if (url.isNullOrBlank() || sha.isNullOrBlank()) return
        val job = downloadJob
        // Only an active job or a Ready file blocks a new download, so a download can be retried
        // from Idle or Failed.
        val alreadyRunningOrReady = (job != null && job.isActive) ||
            _install.value is ApkUpdateState.Ready
        if (alreadyRunningOrReady) return
        // Clears a permission flag left over from an earlier install attempt.
        _needsInstallPermission.value = false
        downloadJob = viewModelScope.launch {
            u.download(url, sha, p.sizeBytes).collect { _install.value = it }
        }
    }

    /** Cancels an in-flight download and returns to Idle. */
    fun cancelDownload() {
        downloadJob?.cancel()
        downloadJob = null
        // Leaving Ready is what lets startDownload begin a fresh download afterwards.
        _install.value = ApkUpdateState.Idle
    }

    /** Cancels the download, returns to Idle and discards the downloaded APK. */
    fun discardDownload() {
        // Cancelling first stops the collector from writing to _install before the file is
        // discarded.
        cancelDownload()
        updater?.discard()
    }

    /**
     * From [ApkUpdateState.Ready], hands the APK to the Android installer. Flags the settings
     * detour when the "allow installs" permission is missing, and reports a failure when the
     * installer can't be started.
     */
    fun installNow() {
        val u = updater ?: return
        val ready = _install.value as? ApkUpdateState.Ready ?: return
        if (!u.canInstallPackages()) {
            _needsInstallPermission.value = true
            return
        }
        _needsInstallPermission.value = false
        // A false return turns Ready into Failed, so the driver has to download again before
        // retrying the install.
        if (!u.install(ready.file)) {
            _install.value = ApkUpdateState.Failed(ApkUpdateFailure.INSTALLER_UNAVAILABLE)
        }
    }

    /** Re-checks the install-permission grant after returning from system Settings. */
    fun onInstallPermissionSettled() {
        val u = updater ?: return
        // If the permission is still not granted, the settings-detour flag stays true.
        if (u.canInstallPackages()) {
            _needsInstallPermission.value = false
            // installNow checks for Ready again, so this does nothing if the download was
            // cancelled in the meantime.
            installNow()
        }
    }
}
