package com.sysafen.driver.data.update

import android.app.Activity
import android.content.Intent
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.AppVersionPolicy
import com.sysafen.driver.data.repository.UpdateRepository
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The sideload update channel.
 *
 * State lives only in memory. The verified APK is held in [ready], so a permission detour
 * (NeedsPermission → settings → grant → return) resumes the install with no re-download.
 */
internal class SelfHostUpdateChannel(
    private val repo: UpdateRepository,
    private val updater: ApkUpdater,
) : UpdateChannel {

    data class PendingDownload(val url: String, val sha256: String, val sizeBytes: Long)

    /**
     * SupervisorJob keeps the scope alive after a failed download, so a later start() can launch
     * again.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val _status = MutableStateFlow<UpdateStatus>(UpdateStatus.Idle)
    override val status: StateFlow<UpdateStatus> = _status.asStateFlow()
    override val supported: Boolean = true

    private var downloadJob: Job? = null
    private var pending: PendingDownload? = null

    /** The verified APK awaiting install — held across the permission detour. */
    private var ready: File? = null

    /**
     * Publishes and returns the same value, so check()'s result always matches what observers see.
     */
    private fun settle(status: UpdateStatus): UpdateStatus {
        _status.value = status
        return status
    }

    override suspend fun check(): UpdateStatus {
        // A verified APK is waiting: a fresh check must not drop the resumable install
        // state on the floor — it tells the truth instead.
        if (_status.value is UpdateStatus.ReadyToInstall ||
            _status.value is UpdateStatus.NeedsPermission
        ) return _status.value
        _status.value = UpdateStatus.Checking
        return repo.policy()
            .map { policy ->
                val mapped = UpdateStatusMapping.forPolicy(policy)
                // Without both a URL and a checksum there is nothing to download: pending stays
                // null and start() does nothing.
                pending = if (mapped is UpdateStatus.Available) {
                    val url = policy.downloadUrl
                    val sha = policy.sha256
                    if (!url.isNullOrBlank() && !sha.isNullOrBlank()) {
                        PendingDownload(url, sha, policy.sizeBytes)
                    } else {
                        null
                    }
                } else {
                    null
                }
                settle(mapped)
            }
            .getOrElse {
                // Offline / server down: settle into the failed state rather than
                // propagating out of check().
                settle(UpdateStatus.Failed(R.string.settings_update_check_failed, detail = null))
            }
    }

    override suspend fun start(activity: Activity?) {
        // Repeated taps during a download are ignored rather than starting a second one.
        if (downloadJob?.isActive == true) return
        // The verified APK is already waiting; downloading again would only repeat finished work.
        if (_status.value is UpdateStatus.ReadyToInstall) return
        val target = pending ?: run {
            // Start pressed without a prior check: run one first.
            check()
            pending
        } ?: return
        downloadJob = scope.launch {
            updater.download(target.url, target.sha256, target.sizeBytes).collect { dl ->
                if (dl is ApkUpdateState.Ready) ready = dl.file
                _status.value = UpdateStatusMapping.forDownload(dl)
            }
        }
    }

    override suspend fun completeInstall(activity: Activity?) {
        val apk = ready ?: return
        // A stored file alone is not enough: after an installer failure the status is Failed and
        // taps do nothing.
        if (_status.value !is UpdateStatus.ReadyToInstall) return
        if (!updater.canInstallPackages()) {
            // No silent detour into the settings screen: report NeedsPermission and let
            // the caller use permissionIntent().
            _status.value = UpdateStatus.NeedsPermission(R.string.update_permission_body)
            return
        }
        // On success the status stays ReadyToInstall.
        if (!updater.install(apk)) {
            _status.value = UpdateStatus.Failed(R.string.update_failed_installer, detail = null)
        }
    }

    override fun permissionIntent(): Intent? =
        if (_status.value is UpdateStatus.NeedsPermission) {
            updater.installPermissionIntent()
        } else {
            null
        }

    override suspend fun onPermissionSettled() {
        if (_status.value !is UpdateStatus.NeedsPermission) return
        if (updater.canInstallPackages()) {
            // Must be set first: completeInstall() returns early unless the status is
            // ReadyToInstall.
            _status.value = UpdateStatus.ReadyToInstall
            // Resume the install the blocked tap started.
            completeInstall(activity = null)
        }
        // Still denied: stay in NeedsPermission.
    }
}
