package com.sysafen.driver.ui.screens.location

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.tracking.TrackingSnapshot
import com.sysafen.driver.tracking.TrackingState
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * The background tracker on the location screen: whether the service runs, the device's and the
 * server's tracking state, the sampling profile, and advice on what stops tracking in the
 * background (background permission, battery optimisation, background restriction).
 * [onRefresh] re-reads the screen after the background permission answer.
 */
@Composable
fun TrackingCard(
    snapshot: TrackingSnapshot,
    running: Boolean,
    serverState: String?,
    onRefresh: () -> Unit,
) {
    val context = LocalContext.current
    val colors = SysaFen.colors
    val backgroundLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { onRefresh() }
    PaperCard {
        Column(Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    stringResource(R.string.tracking_card_title),
                    style = MaterialTheme.typography.titleSmall,
                    color = colors.label,
                    modifier = Modifier.weight(1f),
                )
                Pill(
                    stringResource(if (running) R.string.tracking_card_running else R.string.tracking_card_stopped),
                    if (running) colors.green else colors.label2,
                )
            }
            Gap(8)
            StateRow(stringResource(R.string.tracking_card_device_label), snapshot.localState)
            // The screen's own status read wins over the one the service last saw.
            val server = (serverState ?: snapshot.serverState)?.trim()
            TrackingState.entries.firstOrNull { it.name.equals(server, ignoreCase = true) }
                ?.let { StateRow(stringResource(R.string.tracking_card_server_label), it) }
            DataRow(label = stringResource(R.string.tracking_card_profile), value = stringResource(profileLabel(snapshot.profileName)))

            if (snapshot.permissionGranted && !snapshot.backgroundPermissionGranted &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ) {
                AdvicePanel(
                    stringResource(R.string.tracking_bg_missing_title),
                    stringResource(R.string.tracking_bg_missing_body),
                    stringResource(R.string.tracking_bg_grant),
                ) { backgroundLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION) }
            }
            if (snapshot.batteryOptimized) {
                AdvicePanel(
                    stringResource(R.string.tracking_battery_title),
                    stringResource(R.string.tracking_battery_body),
                    stringResource(R.string.tracking_battery_open),
                ) { open(context, Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)) }
            }
            if (snapshot.backgroundRestricted) {
                AdvicePanel(
                    stringResource(R.string.tracking_restricted_title),
                    stringResource(R.string.tracking_restricted_body),
                    stringResource(R.string.location_open_app_settings),
                ) { openAppSettings(context) }
            }
            if (snapshot.oemRestrictionLikely) {
                Gap(10)
                Text(stringResource(R.string.tracking_oem_note), style = MaterialTheme.typography.bodySmall, color = colors.label2)
            }
            Gap(10)
            Text(stringResource(R.string.tracking_card_session_note), style = MaterialTheme.typography.bodySmall, color = colors.label3)
        }
    }
}

/** One state line: [label] and the state's text, coloured by health. */
@Composable
private fun StateRow(label: String, state: TrackingState) {
    val colors = SysaFen.colors
    val tone = when {
        state.isHealthy -> colors.green
        state.isActionable -> colors.red
        else -> colors.orange
    }
    DataRow(label = label, value = stringResource(stateLabel(state)), valueColor = tone)
}

@Composable
private fun Pill(text: String, color: Color) = StatusPill(text = text, fg = color, bg = color.copy(alpha = 0.12f))

/** A tinted note with a title, a body and one action. */
@Composable
private fun AdvicePanel(title: String, body: String, action: String, onClick: () -> Unit) {
    val colors = SysaFen.colors
    Gap(10)
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.card))
            .background(colors.orange.copy(alpha = 0.1f))
            .padding(12.dp),
    ) {
        Text(title, style = MaterialTheme.typography.titleSmall, color = colors.orange)
        Gap(4)
        Text(body, style = MaterialTheme.typography.bodySmall, color = colors.label)
        PlainButton(text = action, onClick = onClick)
    }
}

private fun stateLabel(state: TrackingState): Int = when (state) {
    TrackingState.ONLINE -> R.string.tracking_state_online
    TrackingState.LOCATION_DELAYED -> R.string.tracking_state_delayed
    TrackingState.LOCATION_OFFLINE -> R.string.tracking_state_location_offline
    TrackingState.GPS_DISABLED -> R.string.tracking_state_gps_disabled
    TrackingState.PERMISSION_REVOKED -> R.string.tracking_state_permission_revoked
    TrackingState.NETWORK_OFFLINE -> R.string.tracking_state_network_offline
    TrackingState.LOGGED_OUT -> R.string.tracking_state_logged_out
}

private fun profileLabel(name: String): Int = when (name.uppercase()) {
    "BALANCED" -> R.string.tracking_profile_balanced
    "SAVER" -> R.string.tracking_profile_saver
    else -> R.string.tracking_profile_active
}

private fun openAppSettings(context: Context) =
    open(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))

/** Some devices lack a settings screen; a missing one is ignored. */
private fun open(context: Context, intent: Intent) {
    runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}
