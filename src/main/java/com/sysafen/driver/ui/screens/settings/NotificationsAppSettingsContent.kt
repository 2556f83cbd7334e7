/*
 * Shows a red warning that the app's notifications are turned off, with a button below it that
 * opens the app's notification settings. As a ColumnScope extension, it places its own padded,
 * full-width column inside the caller's column.
 */
package com.sysafen.driver.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.theme.SysaFen

/** Báo thông báo của app đang tắt, kèm nút mở cài đặt thông báo. */
@Composable
internal fun ColumnScope.NotificationsAppSettingsContent(context: Context) {
    // Padding is 16dp on the sides and 14dp at top and bottom. Children stack from the top and
    // align to the start edge.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            stringResource(R.string.notify_settings_app_off),
            color = SysaFen.colors.red,
            style = MaterialTheme.typography.bodyLarge
        )
        // Separates the warning text from the button below it.
        Gap(10)
        // The click lambda is remembered with context as its key, so it is rebuilt only when the
        // context changes.
        PlainButton(
            stringResource(R.string.notify_settings_open_app_settings),
            remember(context) { { openAppNotificationSettings(context) } }
        )
    }
}
