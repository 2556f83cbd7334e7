/*
 * Shows a cancel text button for the shift-end confirmation; a tap only sets the shared confirmEnd
 * flag to false and never ends the shift.
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R

@Composable
fun ShiftBlockConfirmButton(confirmEnd: MutableState<Boolean>) {
    TextButton(
        onClick = { confirmEnd.value = false },
        content = { Text(text = stringResource(R.string.common_cancel)) },
    )
}
