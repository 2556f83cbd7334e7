/*
 * Shows the shift-end button of the confirmation, with its label in the theme's red; a tap clears
 * the shared confirmEnd flag and then calls onEnd.
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R
import com.sysafen.driver.ui.theme.SysaFenColors

@Composable
fun ShiftBlockEndButton(
    onEnd: () -> Unit,
    confirmEnd: MutableState<Boolean>,
    colors: SysaFenColors,
) {
    // The flag is cleared before onEnd runs, so the confirmation closes even if onEnd throws.
    TextButton(
        onClick = {
            confirmEnd.value = false
            onEnd()
        },
        content = {
            Text(
                text = stringResource(R.string.shift_end),
                color = colors.red,
            )
        },
    )
}
