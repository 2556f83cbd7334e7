/*
 * Renders the app-update part of the settings screen inside a column and routes its taps to the
 * settings view model. Content reads the current UpdateStatus once per composition and hands that
 * one value to the check row, the status line, the progress spinner and UpdateAction, so they all
 * show the same state. Taps go through companion helpers that forward to the view model, save the
 * auto-update preference or ask for install permission. The permission request tries the
 * activity-result launcher first and falls back to a plain activity start.
 */
package com.sysafen.driver.ui.screens.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.data.update.AutoUpdatePreference
import com.sysafen.driver.data.update.UpdateStatus
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Holds the view model, activity, launcher and context so the composable and its callbacks need no
 * parameters of their own; statusState is only read here, never written.
 */
internal class SettingsUpdateSectionContent(
    private val vm: SettingsViewModel,
    private val activity: Activity,
    private val permissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val context: Context,
    private val statusState: State<UpdateStatus>
) {
    @Composable
    fun ColumnScope.Content() {
        val status = statusState.value
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = vm.updateSupported && status !is UpdateStatus.Checking) { vm.checkForUpdates() }
                .padding(horizontal = 16.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                Icons.Default.SystemUpdate,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = SysaFen.colors.accent
            )
            Spacer(Modifier.width(10.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.settings_update_check),
                    color = SysaFen.colors.label,
                    style = MaterialTheme.typography.bodyLarge
                )
                UpdateStatusLine(status)
            }
            Spacer(Modifier.width(10.dp))
            // The spinner appears only during Checking; in every other state the space after the
            // spacer stays empty.
            if (status is UpdateStatus.Checking) {
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    color = SysaFen.colors.accent,
                    strokeWidth = 2.dp
                )
            }
        }
        UpdateAction(
            status = status,
            onDownload = { startAppUpdate(vm, activity) },
            onInstall = { installAppUpdate(vm, activity) },
            onAllowInstall = { launchPermission(vm, permissionLauncher, context) }
        )
        RowDivider()
        // The switch position is read from the stored preference each time this composes, and
        // toggling writes it back through setAutoUpdateEnabled.
        AutoUpdateRow(
            enabled = AutoUpdatePreference.enabled(context),
            onToggle = { setAutoUpdateEnabled(context, vm, it) }
        )
    }

    private companion object {
        /**
         * Saves the choice first; only turning auto-update on also starts a check right away,
         * while turning it off just stores false.
         */
        fun setAutoUpdateEnabled(context: Context, vm: SettingsViewModel, enabled: Boolean) {
            AutoUpdatePreference.set(context, enabled)
            if (enabled) vm.checkForUpdates()
        }

        fun startAppUpdate(vm: SettingsViewModel, activity: Activity) {
            vm.startUpdate(activity)
        }

        fun installAppUpdate(vm: SettingsViewModel, activity: Activity) {
            vm.installUpdate(activity)
        }

        fun launchPermission(
            vm: SettingsViewModel,
            launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
            context: Context
        ) {
            // A null intent means the view model has no permission screen to open, so the tap does
            // nothing.
            val intent = vm.updatePermissionIntent() ?: return
            // If the launcher fails, start the activity directly; any failure there is ignored.
            runCatching { launcher.launch(intent) }
                .onFailure {
                    // Starting an activity from a context that may not be an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    runCatching { context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                }
        }
    }
}
