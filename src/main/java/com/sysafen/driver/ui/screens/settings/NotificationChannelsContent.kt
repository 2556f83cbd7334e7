/*
 * Lists each notification channel in DRIVER_VISIBLE as a row showing its name and current
 * importance. Dividers separate the rows, and tapping a row opens that channel's system settings.
 * The caller changes epochState to force every importance to be read again.
 */
package com.sysafen.driver.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.control.NotificationChannels
import com.sysafen.driver.ui.control.SysaFenChannel

/**
 * Hàng kênh thông báo; mức quan trọng được đọc lại khi [epochState] đổi.
 * @see NotificationChannels
 */
@Composable
internal fun ColumnScope.NotificationChannelsContent(
    context: Context,
    epochState: MutableState<Int>
) {
    // A divider goes before every row except the first, so three channels give two dividers.
    SysaFenChannel.DRIVER_VISIBLE.forEachIndexed { index, channel ->
        if (index > 0) RowDivider()
        // The cache is keyed on epochState.value. Changing the counter, for example from 3 to 4,
        // drops the cached value and queries the importance again; otherwise the value is kept
        // across recompositions.
        val importance = remember(epochState.value, channel) {
            NotificationChannels.importanceOf(context, channel)
        }
        NotificationChannelRow(
            stringResource(channel.nameRes),
            importance,
            remember(context, channel) { { openChannelSettings(context, channel.id) } }
        )
    }
}
