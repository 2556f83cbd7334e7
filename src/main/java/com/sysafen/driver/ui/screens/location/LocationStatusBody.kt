/*
 * Lays out the location status screen from a single UI state and sends each user action to its
 * handler. The Box shows either a loading indicator or the scrolling column of cards, and keeps a
 * snackbar host above both. Permission actions go to the permission controller, refresh, send and
 * flush go to the view model, and the GPS card opens the device location settings. The tracking
 * card is the only part fed from outside the UI state, through the snapshot and running flag.
 */
package com.sysafen.driver.ui.screens.location

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.location.LocationPermissionController
import com.sysafen.driver.location.openDeviceLocationSettings
import com.sysafen.driver.tracking.TrackingSnapshot
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.SysaFenSnackbarHost
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Body content column for [LocationStatusScreen]. Renders the permission hero,
 * the GPS-off card (only when permission is granted but GPS is off), the
 * tracking card, the last-fix card, the queue card, the action column, and a
 * snackbar host aligned to the bottom.
 */
@Composable
internal fun LocationStatusBody(
    padding: PaddingValues,
    snackbarState: SnackbarHostState,
    uiState: LocationStatusUiState,
    viewModel: LocationStatusViewModel,
    permissionController: LocationPermissionController,
    trackingSnapshot: TrackingSnapshot,
    trackingRunning: Boolean,
) {
    // Read here in the composable scope, because the GPS card's click lambda runs outside
    // composition, where composition locals cannot be read.
    val context = LocalContext.current
    // The outer padding is applied to the Box, so the loading indicator, the column and the
    // snackbar host all stay inside it.
    Box(modifier = Modifier.fillMaxSize().padding(padding)) {
        // While loading, no cards or actions are composed, so none of their callbacks can fire.
        if (uiState.loading) {
            LoadingState()
        } else {
            // The scroll state is remembered, so the scroll position survives recomposition when
            // the UI state changes.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Gap(16)
                PermissionHero(
                    status = uiState.permission,
                    onRequest = { permissionController.request() },
                    onOpenSettings = { permissionController.openAppSettings() },
                )

                // With permission granted and GPS off, the card is shown. With permission denied,
                // it stays hidden whatever GPS says, and the permission hero covers that case
                // instead.
                if (uiState.permission.isGranted && !uiState.gpsEnabled) {
                    Gap(12)
                    GpsOffCard(onOpenSettings = { openDeviceLocationSettings(context) })
                }

                Gap(14)
                // The snapshot and running flag come from the parameters rather than uiState, so
                // this card can update separately from the rest of the state.
                TrackingCard(
                    snapshot = trackingSnapshot,
                    running = trackingRunning,
                    serverState = uiState.serverState,
                    onRefresh = { viewModel.refresh() },
                )

                SectionLabel(stringResource(R.string.location_section_last_fix))
                LastFixCard(fix = uiState.lastFix, gpsEnabled = uiState.gpsEnabled)

                SectionLabel(stringResource(R.string.location_section_queue))
                QueueCard(queued = uiState.queued, offline = uiState.offline)

                Gap(22)
                // Permission granted but busy gives false, and busy with permission denied also
                // gives false. Sending and flushing are passed separately from this flag.
                Actions(
                    enabled = uiState.permission.isGranted && !uiState.busy,
                    sending = uiState.sending,
                    queued = uiState.queued,
                    flushing = uiState.flushing,
                    onSend = viewModel::sendNow,
                    onFlush = viewModel::flushQueue,
                )

                Gap(16)
                Text(
                    text = stringResource(R.string.location_foreground_note),
                    color = SysaFen.colors.label2,
                    style = MaterialTheme.typography.bodySmall,
                )
                Gap(28)
            }
        }

        // Declared after the if/else, so it is drawn above the content and still shows messages
        // while loading.
        SysaFenSnackbarHost(snackbarState, Modifier.align(Alignment.BottomCenter))
    }
}
