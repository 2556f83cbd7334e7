/*
 * Wraps button content supplied by the caller in a text button. A click ends the deletion flow by
 * passing onLoggedOut to the view model's finishDeletion.
 */
package com.sysafen.driver.ui.screens.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.sysafen.driver.ui.theme.SysaFen

/** Nút của biên nhận xóa → [SettingsViewModel.finishDeletion]. */
@Composable
internal fun DeletionReceiptDialogContent(
    vm: SettingsViewModel,
    onLoggedOut: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // The click lambda is remembered with vm and onLoggedOut as keys, so the same instance is
    // reused across recompositions until either one changes.
    TextButton(
        onClick = remember(vm, onLoggedOut) { { vm.finishDeletion(onLoggedOut) } },
        colors = ButtonDefaults.textButtonColors(
            contentColor = SysaFen.colors.label
        ),
        content = content
    )
}
