/*
 * Renders the update UI in Compose: a full-screen gate and a dismissible banner. The gate is
 * stateless: the caller owns the ApkUpdateState and the install-permission flag, and the gate
 * turns them, together with the version policy, into a title, a body text and one main action.
 * User choices go back through callbacks (download, install, cancel, retry, permission result,
 * later). Self-hosted updates go through those callbacks, while other cases open the Play Store
 * app, or its web listing when the app can't be opened. A gate is required exactly when onLater is
 * null.
 */
package com.sysafen.driver.ui.screens.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.AppVersionPolicy
import com.sysafen.driver.data.update.ApkUpdateFailure
import com.sysafen.driver.data.update.ApkUpdateState
import com.sysafen.driver.device.CommandNotice
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.common.IconBadge
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import java.util.Locale

private const val RELEASE_NOTES_MAX_LINES = 6

/**
 * Full-screen update gate. Without [onLater] the update is required; a required
 * self-hosted update starts downloading on its own once, if the state is idle.
 */
@Composable
fun UpdateRequiredScreen(
    policy: AppVersionPolicy?,
    state: ApkUpdateState = ApkUpdateState.Idle,
    needsInstallPermission: Boolean = false,
    installPermissionIntent: (() -> Intent?)? = null,
    onDownload: () -> Unit = {},
    onInstall: () -> Unit = {},
    onCancelDownload: () -> Unit = {},
    onPermissionResult: () -> Unit = {},
    onRetry: () -> Unit,
    onLater: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // The `== true` check turns a null policy into false, so with no policy the gate falls back to
    // the Play Store route.
    val selfHostedUpdate = policy?.selfHostedUpdate == true
    // Keyed on the latest version code and the self-hosted flag, so the auto-download runs once
    // per key change rather than on every recomposition. If the state later returns to Idle, for
    // example after a cancel, the download does not restart until a key changes. The state checked
    // here is the value captured when the effect launched.
    LaunchedEffect(policy?.latestVersionCode, selfHostedUpdate) {
        if (selfHostedUpdate && onLater == null && state is ApkUpdateState.Idle) {
            onDownload()
        }
    }
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = SysaFen.colors.ground,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            GateIcon(Icons.Default.SystemUpdate)
            Spacer(Modifier.height(20.dp))
            // The title depends only on whether onLater was given, not on the policy.
            Text(
                text = stringResource(
                    if (onLater == null) R.string.update_required_title
                    else R.string.update_available_title,
                ),
                style = MaterialTheme.typography.titleLarge,
                color = SysaFen.colors.label,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = bodyFor(policy, state, needsInstallPermission, selfHostedUpdate, onLater == null),
                style = MaterialTheme.typography.bodyMedium,
                color = SysaFen.colors.label2,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(24.dp))
            // Order matters: the permission flag wins over every state. For example, Ready
            // together with needsInstallPermission shows the settings button, not Install. Any
            // state not matched by the named branches gets the indeterminate verifying bar.
            when {
                needsInstallPermission -> InstallPermissionAction(installPermissionIntent, onPermissionResult)
                state is ApkUpdateState.Downloading -> DownloadingAction(state, onCancelDownload)
                state is ApkUpdateState.Ready -> PrimaryAction(stringResource(R.string.update_install), onInstall)
                // In the Idle state, a self-hosted update gets the same onDownload that the
                // required auto-start calls. Otherwise the button opens the store with the policy
                // URL, which may be null.
                state is ApkUpdateState.Idle -> if (!selfHostedUpdate) {
                    PrimaryAction(stringResource(R.string.update_open_play)) {
                        openPlayStore(context, policy?.playStoreUrl)
                    }
                } else {
                    PrimaryAction(stringResource(R.string.update_download), onDownload)
                }
                state is ApkUpdateState.Failed -> FailedAction(state.reason, selfHostedUpdate, policy, context, onRetry)
                else -> VerifyingAction()
            }
            // The skip button appears in every state, including during a download, as long as
            // onLater is set.
            onLater?.let { later ->
                TextButton(
                    onClick = later,
                    colors = ButtonDefaults.textButtonColors(contentColor = SysaFen.colors.label2),
                ) {
                    Text(stringResource(R.string.update_skip))
                }
            }
        }
    }
}

@Composable
private fun GateIcon(icon: ImageVector) {
    // A fixed 76 dp rounded tile with a 34 dp accent-tinted icon, shown above the gate title.
    Box(
        modifier = Modifier
            .size(76.dp)
            .clip(RoundedCornerShape(Radius.button))
            .background(SysaFen.colors.card),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(34.dp),
            tint = SysaFen.colors.accent,
        )
    }
}

@Composable
private fun PrimaryAction(label: String, onClick: () -> Unit) {
    // Every single main action on the gate goes through this full-width, 54 dp accent button, so
    // they all look the same.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp),
        shape = RoundedCornerShape(Radius.button),
        colors = ButtonDefaults.buttonColors(
            containerColor = SysaFen.colors.accent,
            contentColor = SysaFen.colors.onAccent,
        ),
    ) {
        Text(label, style = MaterialTheme.typography.labelLarge)
    }
}

@Composable
private fun DownloadingAction(downloading: ApkUpdateState.Downloading, onCancel: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A determinate download maps percent to a 0–1 fraction, so 42 becomes 0.42. Otherwise the
        // bar is indeterminate and the size line below is left out.
        if (downloading.determinate) {
            LinearProgressIndicator(
                progress = { downloading.percent / 100f },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(RoundedCornerShape(4.dp)),
                color = SysaFen.colors.accent,
                trackColor = SysaFen.colors.separator,
            )
        } else {
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(RoundedCornerShape(4.dp)),
                color = SysaFen.colors.accent,
                trackColor = SysaFen.colors.separator,
            )
        }
        Spacer(Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.update_downloading),
            style = MaterialTheme.typography.bodyMedium,
            color = SysaFen.colors.label,
        )
        if (downloading.determinate) {
            Spacer(Modifier.height(4.dp))
            // The percent and the sizes share one line, separated by a bullet. Sizes come from mb,
            // so 5_242_880 of 10_485_760 bytes shows as 5.0 and 10.0.
            Text(
                text = stringResource(R.string.update_progress_percent, downloading.percent) +
                    "  \u2022  " +
                    stringResource(R.string.update_progress_size, mb(downloading.downloaded), mb(downloading.total)),
                style = MaterialTheme.typography.labelMedium,
                color = SysaFen.colors.label3,
            )
        }
        Spacer(Modifier.height(4.dp))
        TextButton(
            onClick = onCancel,
            colors = ButtonDefaults.textButtonColors(contentColor = SysaFen.colors.label2),
        ) {
            Text(stringResource(R.string.update_cancel))
        }
    }
}

@Composable
private fun VerifyingAction() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This has only an indeterminate bar and no cancel button, unlike DownloadingAction.
        LinearProgressIndicator(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .clip(RoundedCornerShape(4.dp)),
            color = SysaFen.colors.accent,
            trackColor = SysaFen.colors.separator,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.update_verifying),
            style = MaterialTheme.typography.bodyMedium,
            color = SysaFen.colors.label,
        )
    }
}

@Composable
private fun FailedAction(
    reason: ApkUpdateFailure,
    selfHostedUpdate: Boolean,
    policy: AppVersionPolicy?,
    context: Context,
    onRetry: () -> Unit,
) {
    // Only these failures can be fixed by downloading again.
    val retryable = reason == ApkUpdateFailure.NETWORK ||
        reason == ApkUpdateFailure.HASH_MISMATCH ||
        reason == ApkUpdateFailure.STORAGE
    val playStoreUrl = policy?.playStoreUrl
    // Retry is offered only for self-hosted updates. A network failure is labelled as resume, and
    // a hash or storage failure as a fresh download.
    if (retryable && selfHostedUpdate) {
        PrimaryAction(
            stringResource(
                if (reason == ApkUpdateFailure.NETWORK) R.string.update_download_resume
                else R.string.update_download,
            ),
            onRetry,
        )
    } else if (playStoreUrl != null && !playStoreUrl.isBlank()) {
        PrimaryAction(stringResource(R.string.update_open_play)) {
            openPlayStore(context, playStoreUrl)
        }
    }
}

@Composable
private fun InstallPermissionAction(
    installPermissionIntent: (() -> Intent?)?,
    onPermissionResult: () -> Unit,
) {
    val context = LocalContext.current
    // The result callback ignores the ActivityResult, so the caller must check the install
    // permission again itself in onPermissionResult.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onPermissionResult()
    }
    PrimaryAction(stringResource(R.string.update_permission_open_settings)) {
        // A null provider, or a provider that returns null, makes the click do nothing.
        val intent = installPermissionIntent?.invoke() ?: return@PrimaryAction
        // Falls back to a plain activity start when the launcher cannot handle the intent.
        runCatching { launcher.launch(intent) }.onFailure {
            // The fallback start needs NEW_TASK because the context may not be an Activity. It
            // returns no result, so onPermissionResult is not called on this path, and a second
            // failure is swallowed.
            runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
    }
}

@Composable
private fun bodyFor(
    policy: AppVersionPolicy?,
    state: ApkUpdateState,
    needsInstallPermission: Boolean,
    selfHostedUpdate: Boolean,
    required: Boolean,
): String {
    // The notice text is chosen by the current RTL direction. A notice that is blank after
    // trimming becomes null, so it never replaces the default body.
    val notice = CommandNotice.update.get(AppLocale.isRtl()).trim().takeIf { it.isNotEmpty() }
    val message = policy?.message?.takeIf { !it.isBlank() }
    // The first match wins. Permission, Ready and Failed override everything. The notice and then
    // the policy message apply only to a required gate, so an optional gate always falls to the
    // optional body in the other states. Example: a required, self-hosted gate, in Idle, with no
    // notice and a blank message, shows update_required_body_self. Downloading and verifying
    // states also use these fallbacks.
    return when {
        needsInstallPermission -> stringResource(R.string.update_permission_body)
        state is ApkUpdateState.Ready -> stringResource(R.string.update_ready_body)
        state is ApkUpdateState.Failed -> stringResource(messageFor(state.reason))
        notice != null && required -> notice
        message != null && required -> message
        !required -> stringResource(R.string.update_optional_body)
        selfHostedUpdate -> stringResource(R.string.update_required_body_self)
        else -> stringResource(R.string.update_required_body)
    }
}

/**
 * This is an exhaustive `when` over the enum, so adding an ApkUpdateFailure value fails
 * compilation until it gets a message here.
 */
private fun messageFor(reason: ApkUpdateFailure): Int = when (reason) {
    ApkUpdateFailure.NETWORK -> R.string.update_failed_network
    ApkUpdateFailure.SERVER -> R.string.update_failed_server
    ApkUpdateFailure.STORAGE -> R.string.update_failed_storage
    ApkUpdateFailure.HASH_MISMATCH -> R.string.update_failed_hash
    ApkUpdateFailure.SIGNATURE_MISMATCH -> R.string.update_failed_signature
    ApkUpdateFailure.DOWNGRADE_BLOCKED -> R.string.update_failed_downgrade
    ApkUpdateFailure.UNVERIFIABLE -> R.string.update_failed_unverifiable
    ApkUpdateFailure.INSTALLER_UNAVAILABLE -> R.string.update_failed_installer
}

/** Formats a byte count as megabytes with one decimal. */
private fun mb(bytes: Long): String = "%.1f".format(Locale.US, bytes / 1_048_576.0)

/** Opens the Play Store app, falling back to the web listing in a browser. */
private fun openPlayStore(context: Context, url: String?) {
    // A null or blank policy URL is replaced by the built-in web listing, which is used only if
    // the market intent fails.
    val webUrl = url?.takeIf { !it.isBlank() }
        ?: "https://play.google.com/store/apps/details?id=com.sysafen.driver"
    // The market-scheme intent is tried first so the store app opens directly. NEW_TASK lets this
    // start from a non-Activity context.
    val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sysafen.driver"))
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // When no app handles the market scheme, startActivity throws and the web URL is opened in a
    // browser instead. If that also fails, the error is swallowed and the click does nothing.
    runCatching { context.startActivity(marketIntent) }.onFailure {
        runCatching {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }
}

/**
 * A compact card with the title, the policy message if any, a download button and a skip button.
 * It has no progress or failure handling; those stay with the full-screen gate.
 */
@Composable
fun OptionalUpdateBanner(
    policy: AppVersionPolicy?,
    onDismiss: () -> Unit,
    onDownload: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // Self-hosted also requires a non-null onDownload. Without the callback, the banner opens the
    // Play Store even when the policy marks the update as self-hosted.
    val selfHosted = policy != null && policy.selfHostedUpdate && onDownload != null
    Box(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        PaperCard {
            Row(
                modifier = Modifier.padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconBadge(
                    Icons.Default.SystemUpdate,
                    SysaFen.colors.label,
                    SysaFen.colors.accent.copy(alpha = 0.14f),
                )
                Spacer(Modifier.width(12.dp))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.update_available_title),
                        style = MaterialTheme.typography.titleSmall,
                        color = SysaFen.colors.label,
                    )
                    // A null or blank message is left out entirely rather than shown as an empty
                    // line.
                    policy?.message?.takeIf { !it.isBlank() }?.let { message ->
                        Text(
                            text = message,
                            style = MaterialTheme.typography.bodySmall,
                            color = SysaFen.colors.label2,
                        )
                    }
                }
                // This button uses the download label even when it opens the store instead of
                // calling onDownload.
                TextButton(
                    onClick = {
                        if (selfHosted) onDownload?.invoke() else openPlayStore(context, policy?.playStoreUrl)
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = SysaFen.colors.accent),
                ) {
                    Text(stringResource(R.string.update_download))
                }
                // Dismissal is left entirely to the caller; the banner keeps no shown or hidden
                // state of its own.
                TextButton(
                    onClick = onDismiss,
                    colors = ButtonDefaults.textButtonColors(contentColor = SysaFen.colors.label2),
                ) {
                    Text(stringResource(R.string.update_skip))
                }
            }
        }
    }
}
