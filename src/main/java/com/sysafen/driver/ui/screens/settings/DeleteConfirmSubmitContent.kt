/*
 * Renders the label of the deletion submit button. While a request is being sent, a small red
 * progress spinner and a gap come before the label. Because it is a RowScope extension, its
 * children are laid out in a row, as a button's content lambda provides.
 */
package com.sysafen.driver.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.ui.theme.SysaFen

/** Nội dung nút gửi: spinner khi đang gửi, rồi nhãn. */
@Composable
internal fun RowScope.DeleteConfirmSubmitContent(sending: Boolean) {
    // When sending is false, only the text is emitted. When it is true, the 16dp spinner and its
    // spacer come first and push the label to the right.
    if (sending) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            color = SysaFen.colors.red,
            strokeWidth = 2.dp
        )
        // The 8dp spacer keeps the spinner off the label. It is skipped along with the spinner
        // when nothing is being sent.
        Spacer(Modifier.width(8.dp))
    }
    Text(
        stringResource(R.string.settings_delete_submit),
        style = MaterialTheme.typography.labelLarge
    )
}
