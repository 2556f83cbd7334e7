/*
 * Renders the location status screen with Jetpack Compose. The top-level composable reads three
 * lifecycle-aware values: the view model's state, and the tracking state and running flag from
 * LocationTrackingService. It passes them, together with a snackbar host and a permission handle,
 * to LocationStatusBody inside ScreenScaffold. The card composables below hold no state of their
 * own: each takes plain values and callbacks, so every decision about what they show comes from
 * the caller. View model messages and errors are shown in a snackbar one at a time, and each is
 * cleared through dismissMessage only after it has been shown.
 */
package com.sysafen.driver.ui.screens.location

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.location.LocationFix
import com.sysafen.driver.location.LocationPermissionStatus
import com.sysafen.driver.location.rememberLocationPermission
import com.sysafen.driver.tracking.LocationTrackingService
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.IconBadge
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import com.sysafen.driver.ui.theme.Spacing
import java.util.Locale

/** Location status — the location permission, GPS state, the last known fix,
 *  the upload queue, and a manual send. */
@Composable
fun LocationStatusScreen(vm: LocationStatusViewModel, onBack: (() -> Unit)? = null) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so state
    // updates pause while the screen is in the background.
    val state by vm.state.collectAsStateWithLifecycle()
    // The tracking state and running flag are read from LocationTrackingService directly, not
    // through the view model, so they change independently of vm.state.
    val trackingState by LocationTrackingService.state.collectAsStateWithLifecycle()
    val isTrackingRunning by LocationTrackingService.isRunning.collectAsStateWithLifecycle()
    // Handing vm.refresh to RefreshOnResume means reloads are tied to that helper as well as to
    // the manual refresh below.
    RefreshOnResume { vm.refresh() }

    val context = LocalContext.current

    // remember keeps one SnackbarHostState across recompositions, so a snackbar that is showing
    // survives state changes.
    val snackbarHost = remember { SnackbarHostState() }
    // The callback reports permission results to the view model as they happen.
    val permission = rememberLocationPermission { vm.onPermissionChanged(it) }
    // The effect is keyed on the status value. It pushes the first status on entry and any later
    // change that shows up in the status without going through the callback.
    LaunchedEffect(permission.status) { vm.onPermissionChanged(permission.status) }

    // The effect is keyed on both fields and prefers error when both are set. showSnackbar
    // suspends until the snackbar is dismissed or times out, and only then is dismissMessage
    // called. If either key changes first, the effect is cancelled and dismissMessage is skipped
    // for that message.
    LaunchedEffect(state.message, state.error) {
        val message = state.error ?: state.message
        if (message != null) {
            snackbarHost.showSnackbar(message)
            vm.dismissMessage()
        }
    }

    // A manual refresh re-reads the permission status before asking the view model to reload.
    ScreenScaffold(
        title = stringResource(R.string.location_title),
        onBack = onBack,
        onRefresh = { permission.refresh(); vm.refresh() },
    ) { padding ->
        LocationStatusBody(padding, snackbarHost, state, vm, permission, trackingState, isTrackingRunning)
    }
}

/**
 * Shows a warning card with a 40% orange border and one button that calls onOpenSettings. The
 * caller decides when GPS counts as off and which settings page to open.
 */
@Composable
internal fun GpsOffCard(onOpenSettings: () -> Unit) {
    val shape = RoundedCornerShape(Radius.button)
    val pro = SysaFen.colors
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(pro.card)
            .border(1.dp, pro.orange.copy(alpha = 0.4f), shape)
            .padding(16.dp),
    ) {
        Text(
            text = stringResource(R.string.location_gps_off_title),
            style = MaterialTheme.typography.titleSmall,
            color = pro.orange,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = stringResource(R.string.location_gps_off_body),
            style = MaterialTheme.typography.bodyMedium,
            color = pro.label,
        )
        Spacer(Modifier.height(12.dp))
        OutlinedButton(
            onClick = onOpenSettings,
            shape = RoundedCornerShape(Radius.button),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = pro.onAccent),
        ) {
            Icon(Icons.Default.MyLocation, contentDescription = null)
            Spacer(Modifier.width(8.dp))
            Text(stringResource(R.string.location_open_settings))
        }
    }
}

/**
 * The icon colour follows isGranted, but the pill colour is orange for NOT_REQUESTED. For
 * NOT_REQUESTED this gives a red LocationOff icon with an orange pill. For DENIED, both the icon
 * and the pill are red.
 */
@Composable
internal fun PermissionHero(
    status: LocationPermissionStatus,
    onRequest: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    val granted = status.isGranted
    val color = if (granted) SysaFen.colors.green else SysaFen.colors.red
    val neutral = status == LocationPermissionStatus.NOT_REQUESTED
    val accent = if (neutral) SysaFen.colors.orange else color
    // Both when expressions list the four statuses with no else branch, so adding an enum value
    // stops compilation until a label and a body are chosen here.
    val labelRes = when (status) {
        LocationPermissionStatus.GRANTED -> R.string.location_perm_granted
        LocationPermissionStatus.NOT_REQUESTED -> R.string.location_perm_not_requested
        LocationPermissionStatus.DENIED -> R.string.location_perm_denied
        LocationPermissionStatus.PERMANENTLY_DENIED -> R.string.location_perm_permanently_denied
    }
    val bodyRes = when (status) {
        LocationPermissionStatus.GRANTED -> R.string.location_perm_granted_body
        LocationPermissionStatus.NOT_REQUESTED -> R.string.location_perm_not_requested_body
        LocationPermissionStatus.DENIED -> R.string.location_perm_denied_body
        LocationPermissionStatus.PERMANENTLY_DENIED -> R.string.location_perm_permanently_denied_body
    }
    PaperCard {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconBadge(
                    icon = if (granted) Icons.Default.MyLocation else Icons.Default.LocationOff,
                    tint = color,
                    containerColor = color.copy(alpha = 0.1f),
                )
                Spacer(Modifier.width(12.dp))
                Text(
                    text = stringResource(R.string.location_permission),
                    style = MaterialTheme.typography.titleSmall,
                    color = SysaFen.colors.label,
                    modifier = Modifier.weight(1f),
                )
                StatusPill(
                    text = stringResource(labelRes),
                    fg = accent,
                    bg = accent.copy(alpha = 0.1f),
                )
            }
            Spacer(Modifier.height(12.dp))
            Text(
                text = stringResource(bodyRes),
                style = MaterialTheme.typography.bodyLarge,
                color = SysaFen.colors.label,
            )
            // A granted permission shows only the text, with no action button.
            if (!granted) {
                Spacer(Modifier.height(14.dp))
                // needsSettings decides between the two routes. When it is true, the system dialog
                // is skipped and the user is sent to the app's settings.
                if (status.needsSettings) {
                    PrimaryActionButton(onOpenSettings) {
                        Icon(Icons.Default.MyLocation, contentDescription = null)
                        Spacer(Modifier.width(8.dp))
                        Text(
                            stringResource(R.string.location_open_settings),
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                } else {
                    PrimaryActionButton(onRequest) {
                        Icon(Icons.Default.MyLocation, contentDescription = null)
                        Spacer(Modifier.width(8.dp))
                        Text(
                            stringResource(R.string.location_request_permission),
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                }
            }
        }
    }
}

/**
 * With no fix, the message depends on gpsEnabled. With a fix, the card lists latitude, longitude,
 * accuracy and age.
 */
@Composable
internal fun LastFixCard(fix: LocationFix?, gpsEnabled: Boolean) {
    PaperCard {
        if (fix == null) {
            Text(
                text = stringResource(
                    if (gpsEnabled) R.string.location_no_fix else R.string.location_no_fix_gps_off,
                ),
                style = MaterialTheme.typography.bodyMedium,
                color = SysaFen.colors.label2,
                modifier = Modifier.padding(16.dp),
            )
        } else {
            DataRow(label = stringResource(R.string.location_lat), value = formatCoord(fix.lat))
            RowDivider()
            DataRow(label = stringResource(R.string.location_lng), value = formatCoord(fix.lng))
            RowDivider()
            // Accuracy is truncated to whole metres by toInt, so 7.9 shows as 7. A null accuracy
            // falls through the elvis operator to the unknown string.
            val accuracy = fix.accuracy?.let {
                stringResource(R.string.location_accuracy_meters, it.toInt())
            } ?: stringResource(R.string.location_accuracy_unknown)
            DataRow(label = stringResource(R.string.location_accuracy), value = accuracy)
            RowDivider()
            DataRow(
                label = stringResource(R.string.location_age),
                value = formatAge(fix.ageMs),
            )
        }
    }
}

/**
 * The icon and the tint follow different rules. The icon is CloudOff when the app is offline or
 * anything is queued, while the orange tint depends only on queued being above zero. Offline with
 * queued = 0 therefore shows a green CloudOff badge. A negative count is treated like zero.
 */
@Composable
internal fun QueueCard(queued: Int, offline: Boolean) {
    val hasQueued = queued > 0
    PaperCard {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
        ) {
            IconBadge(
                icon = if (offline || hasQueued) Icons.Default.CloudOff else Icons.AutoMirrored.Filled.Send,
                tint = if (hasQueued) SysaFen.colors.orange else SysaFen.colors.green,
                containerColor = if (hasQueued) SysaFen.colors.orange.copy(alpha = 0.1f) else SysaFen.colors.green.copy(alpha = 0.1f),
            )
            Spacer(Modifier.width(12.dp))
            Text(
                text = if (hasQueued) {
                    stringResource(R.string.location_queue_waiting, queued)
                } else {
                    stringResource(R.string.location_queue_empty)
                },
                style = MaterialTheme.typography.bodyMedium,
                color = SysaFen.colors.label,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * The send button's enabled state comes only from the enabled argument. sending swaps the label
 * for a spinner but does not disable the button itself, so the caller must combine the two if
 * repeat taps should be blocked.
 */
@Composable
internal fun Actions(
    enabled: Boolean,
    sending: Boolean,
    queued: Int,
    flushing: Boolean,
    onSend: () -> Unit,
    onFlush: () -> Unit,
) {
    val shape = RoundedCornerShape(Radius.button)
    Button(
        onClick = onSend,
        enabled = enabled,
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp),
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = SysaFen.colors.accent,
            contentColor = SysaFen.colors.onAccent,
            disabledContainerColor = SysaFen.colors.accent.copy(alpha = 0.3f),
            disabledContentColor = SysaFen.colors.accent.copy(alpha = 0.45f),
        ),
    ) {
        // The spinner is 18dp with a 2dp stroke, which matches the 18dp icon in the idle branch so
        // the button content keeps its height.
        if (sending) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = SysaFen.colors.onAccent,
                strokeWidth = 2.dp,
            )
            Spacer(Modifier.width(10.dp))
            Text(stringResource(R.string.location_locating), style = MaterialTheme.typography.labelLarge)
        } else {
            Icon(Icons.Default.MyLocation, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
            Text(stringResource(R.string.location_send_now), style = MaterialTheme.typography.labelLarge)
        }
    }
    // The flush button exists only while something is queued, so it disappears once queued reaches
    // zero, even in the middle of a flush.
    if (queued > 0) {
        Spacer(Modifier.height(10.dp))
        // The button is disabled while flushing is true, which blocks overlapping flush requests
        // from this control.
        OutlinedButton(
            onClick = onFlush,
            enabled = !flushing,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            shape = RoundedCornerShape(Radius.button),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = SysaFen.colors.onAccent),
        ) {
            if (flushing) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = SysaFen.colors.accent,
                    strokeWidth = 2.dp,
                )
                Spacer(Modifier.width(10.dp))
                Text(stringResource(R.string.common_sending), style = MaterialTheme.typography.labelLarge)
            } else {
                Text(stringResource(R.string.location_flush), style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}

/**
 * Applies the accent colours and button shape used by the permission card's actions. The content
 * is wrapped in a Row so that an icon, a spacer and text sit on one vertically centred line.
 */
@Composable
private fun PrimaryActionButton(onClick: () -> Unit, content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(Radius.button)
    Button(
        onClick = onClick,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = SysaFen.colors.accent,
            contentColor = SysaFen.colors.onAccent,
        ),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            content()
        }
    }
}

/**
 * Locale.US forces a period as the decimal separator whatever the device locale is. %.6f rounds to
 * six places, so 52.5200066 becomes "52.520007".
 */
private fun formatCoord(value: Double): String = String.format(Locale.US, "%.6f", value)

/**
 * Integer division truncates at each step. For example, 5,400,000 ms is 5,400 s, which is under
 * 86,400, so it shows as 5400 / 3600 = 1 hour. Anything under 60,000 ms, including a negative age,
 * shows the "now" string.
 */
@Composable
private fun formatAge(ageMs: Long): String {
    val seconds = ageMs / 1000
    // The branches are checked in order, so each bound is only an upper limit. 3,599 s gives 59
    // minutes, and 86,400 s or more gives whole days.
    return when {
        seconds < 60 -> stringResource(R.string.location_age_now)
        seconds < 3600 -> stringResource(R.string.location_age_minutes, (seconds / 60).toInt())
        seconds < 86400 -> stringResource(R.string.location_age_hours, (seconds / 3600).toInt())
        else -> stringResource(R.string.location_age_days, (seconds / 86400).toInt())
    }
}
