package com.sysafen.driver.data.update

import com.sysafen.driver.R
import com.sysafen.driver.data.remote.AppVersionPolicy

/**
 * Pure mapping from the updater state machines (and the backend policy /
 * Google Play info) to the shared user-facing [UpdateStatus]. Every message is a localizable
 * string resource id.
 */
object UpdateStatusMapping {

    /** Resource id explaining a self-hosted-package [ApkUpdateFailure]. */
    fun failureMessage(reason: ApkUpdateFailure): Int = when (reason) {
        // The when has no else branch, so a new ApkUpdateFailure value will not compile until it
        // gets a message here.
        ApkUpdateFailure.NETWORK -> R.string.update_failed_network
        ApkUpdateFailure.SERVER -> R.string.update_failed_server
        ApkUpdateFailure.STORAGE -> R.string.update_failed_storage
        ApkUpdateFailure.HASH_MISMATCH -> R.string.update_failed_hash
        ApkUpdateFailure.SIGNATURE_MISMATCH -> R.string.update_failed_signature
        ApkUpdateFailure.DOWNGRADE_BLOCKED -> R.string.update_failed_downgrade
        ApkUpdateFailure.UNVERIFIABLE -> R.string.update_failed_unverifiable
        ApkUpdateFailure.INSTALLER_UNAVAILABLE -> R.string.update_failed_installer
    }

    /** Maps a self-hosted-package [ApkUpdateState] to the display [UpdateStatus]. */
    fun forDownload(state: ApkUpdateState): UpdateStatus = when (state) {
        ApkUpdateState.Idle -> UpdateStatus.Idle
        is ApkUpdateState.Downloading -> UpdateStatus.Downloading(
            // Progress is only reported when the download size is known.
            percent = state.percent.takeIf { state.determinate },
        )
        // Any data carried by Ready is dropped, because ReadyToInstall is used without arguments.
        ApkUpdateState.Verifying -> UpdateStatus.Verifying
        is ApkUpdateState.Ready -> UpdateStatus.ReadyToInstall
        is ApkUpdateState.Failed -> UpdateStatus.Failed(messageRes = failureMessage(state.reason), null)
    }

    /**
     * Maps the backend [AppVersionPolicy] to the display [UpdateStatus].
     */
    fun forPolicy(policy: AppVersionPolicy): UpdateStatus = when {
        // This is checked before the self-hosted flag, so a policy with no update reports UpToDate
        // whatever selfHostedUpdate says.
        policy.updateAvailable.not() -> UpdateStatus.UpToDate
        policy.selfHostedUpdate.not() -> UpdateStatus.Unsupported(
            reasonRes = R.string.settings_update_not_published,
        )
        else -> UpdateStatus.Available(
            // Blank version names and non-positive sizes become null.
            versionName = policy.versionName?.takeIf { it.isNotBlank() },
            versionCode = policy.latestVersionCode,
            sizeBytes = policy.sizeBytes?.takeIf { it > 0 },
        )
    }

    /**
     * Maps Google **Play** update state to the shared [UpdateStatus].
     */
    fun forPlayInfo(
        installedFromPlay: Boolean?,
        updateAvailable: Boolean,
        listingAvailable: Boolean,
        downloaded: Boolean,
        versionCode: Int,
        sizeBytes: Long,
    ): UpdateStatus = when {
        // Known not to be installed from Google Play (e.g. sideloaded).
        installedFromPlay == false -> UpdateStatus.Unsupported(
            reasonRes = R.string.settings_update_not_from_play,
        )
        // A null installer source is not rejected and falls through to here. No update available
        // outranks a downloaded flag.
        !updateAvailable -> UpdateStatus.UpToDate
        // Update already downloaded.
        downloaded -> UpdateStatus.ReadyToInstall
        // This comes after the downloaded check, so an already-downloaded update is still offered
        // for install without a listing.
        !listingAvailable -> UpdateStatus.Unsupported(
            reasonRes = R.string.settings_update_play_open_listing,
        )
        else -> UpdateStatus.Available(
            versionName = null,
            versionCode = versionCode,
            sizeBytes = sizeBytes.takeIf { it > 0 },
        )
    }
}
