/*
 * Renders the update gate's body as one centered column whose icon, title, body text and main
 * action are all chosen from the same inputs: the install-permission flag, the current
 * ApkUpdateState, whether the policy is self-hosted, and whether an onBack callback exists. The
 * icon, title and action choices test needsInstallPermission first, so the permission step
 * outranks any download stage. The composable keeps no state of its own. Each button forwards to a
 * caller callback, and the caller is expected to pass a new install state that drives the next
 * recomposition. The version and release-notes lines appear only when the policy supplies
 * non-blank values.
 */
package com.sysafen.driver.ui.screens.update

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.AppVersionPolicy
import com.sysafen.driver.data.update.ApkUpdateState
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Body of the update gate — the icon, title, message and actions for whichever stage the gate
 * is in (permission / download / verify / install / fallback open-Play).
 */
@Composable
internal fun UpdateRequiredContent(
    policy: AppVersionPolicy?,
    install: ApkUpdateState,
    onBack: (() -> Unit)?,
    needsInstallPermission: Boolean,
    onDownload: () -> Unit,
    onCancelDownload: () -> Unit,
    onRetry: () -> Unit,
    onInstall: () -> Unit,
    installPermissionIntent: () -> Unit,
    onPermissionSettled: () -> Unit,
) {
    // Read once here so FailedAction and the Play Store opener below use the same context.
    val ctx: Context = LocalContext.current
    // A null policy or a null or false flag both give false, which routes the idle case to the
    // Play Store action rather than the in-app download.
    val selfHosted = policy?.selfHostedUpdate == true

    Column(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .padding(horizontal = 28.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Icon reflects the current stage: lock = allow-unknown-sources step, shield = verifying,
        // download = downloading, error = failed, otherwise the generic update glyph.
        val icon = when {
            // The branches are tested in order, so permission beats every install state. For
            // example, Failed with needsInstallPermission true still shows the lock.
            needsInstallPermission -> Icons.Filled.Lock
            install is ApkUpdateState.Verifying -> Icons.Filled.VerifiedUser
            install is ApkUpdateState.Failed -> Icons.Filled.ErrorOutline
            install is ApkUpdateState.Downloading -> Icons.Filled.Download
            else -> Icons.Filled.SystemUpdate
        }
        GateIcon(icon)
        Spacer(Modifier.height(24.dp))
        Text(
            if (needsInstallPermission) stringResource(R.string.update_permission_title)
            else when {
                install is ApkUpdateState.Ready -> stringResource(R.string.update_ready_title)
                // A non-null onBack marks the update as skippable. A null onBack falls through to
                // the required title.
                onBack != null -> stringResource(R.string.update_optional_title)
                else -> stringResource(R.string.update_required_title)
            },
            style = MaterialTheme.typography.headlineSmall,
            color = SysaFen.colors.label,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(10.dp))
        // The last argument is true exactly when onBack is null, the same condition that selects
        // the required title above.
        Text(
            bodyFor(policy, install, needsInstallPermission, selfHosted, onBack == null),
            style = MaterialTheme.typography.bodyMedium,
            color = SysaFen.colors.label2,
            textAlign = TextAlign.Center,
        )
        // A null or blank version name hides both the label and its spacer.
        policy?.versionName?.takeIf { it.isNotBlank() }?.let { v ->
            Spacer(Modifier.height(6.dp))
            Text(
                stringResource(R.string.update_version_label, v),
                style = MaterialTheme.typography.labelMedium,
                color = SysaFen.colors.label3,
            )
        }
        // Trimming first means notes made only of whitespace count as empty and hide the whole
        // notes section.
        val notes = policy?.releaseNotes?.trim()?.takeIf { it.isNotEmpty() }
        if (notes != null) {
            Spacer(Modifier.height(18.dp))
            Text(
                stringResource(R.string.update_release_notes),
                style = MaterialTheme.typography.labelLarge,
                color = SysaFen.colors.label,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(6.dp))
            // Long notes are cut at six lines with an ellipsis, which keeps the column height
            // bounded above the actions.
            Text(
                notes,
                style = MaterialTheme.typography.bodySmall,
                color = SysaFen.colors.label2,
                textAlign = TextAlign.Center,
                maxLines = 6,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.height(30.dp))

        // The order decides the action: permission, then each in-flight or finished install state,
        // and only then the policy. So a self-hosted policy in the Failed state shows
        // FailedAction, not the download button. In the Play Store branch, the click lambda is
        // remembered with ctx and policy as keys, so recompositions reuse one instance until
        // either changes.
        when {
            // Mid-update micro-step: send the user to the system "install unknown apps" screen.
            needsInstallPermission -> InstallPermissionAction(installPermissionIntent, onPermissionSettled)

            // Download in flight → show progress + cancel.
            install is ApkUpdateState.Downloading -> DownloadingAction(install, onCancelDownload)

            // Verifying the downloaded APK.
            install is ApkUpdateState.Verifying -> VerifyingAction()

            // Verified APK staged → hand off to the installer.
            install is ApkUpdateState.Ready -> PrimaryAction(stringResource(R.string.update_install), onInstall)

            // Previous failure → surface the reason.
            install is ApkUpdateState.Failed ->
                FailedAction(install.reason, selfHosted, policy, ctx, onDownload)

            // Self-hosted, idle/available → start the background download.
            selfHosted ->
                PrimaryAction(stringResource(R.string.update_download), onDownload)

            // Play-Store-delivered fallback → open the store listing.
            else -> PrimaryAction(
                stringResource(R.string.update_open_play),
                remember(ctx, policy) { { openPlayStore(ctx, policy?.playStoreUrl) } },
            )
        }

        // The retry button is still shown for Ready and Failed, so the user can re-check the
        // policy after a failure or a finished download.
        Spacer(Modifier.height(8.dp))
        // Re-check and skip are hidden while a download or verification is in progress.
        val showRetry = install !is ApkUpdateState.Downloading &&
            install !is ApkUpdateState.Verifying
        if (showRetry) {
            TextButton(
                onClick = onRetry,
                colors = ButtonDefaults.textButtonColors(contentColor = SysaFen.colors.label2),
            ) { Text(stringResource(R.string.update_retry)) }
            // Skip only appears when onBack is non-null, which is the same condition that marks
            // the gate as optional. A required gate never offers a way past it.
            if (onBack != null) {
                TextButton(
                    onClick = onBack,
                    colors = ButtonDefaults.textButtonColors(contentColor = SysaFen.colors.label2),
                ) { Text(stringResource(R.string.update_skip)) }
            }
        }
    }
}
