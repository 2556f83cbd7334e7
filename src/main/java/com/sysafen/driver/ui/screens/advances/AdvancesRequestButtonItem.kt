/*
 * Adds one list item holding a 14.dp gap and a primary button with a plus icon whose click calls
 * the view model's openForm.
 */
package com.sysafen.driver.ui.screens.advances

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.PrimaryButton

fun LazyListScope.AdvancesRequestButtonItem(vm: AdvancesViewModel) {
    item {
        Gap(14); PrimaryButton(stringResource(R.string.advances_request), onClick = vm::openForm, leadingIcon = Icons.Default.Add)
    }
}
