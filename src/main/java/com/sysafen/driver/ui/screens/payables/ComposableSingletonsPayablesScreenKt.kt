/*
 * Supplies a fixed lazy-list item that shows a spacer above a small, muted note taken from a
 * string resource.
 */
package com.sysafen.driver.ui.screens.payables

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.sysafen.driver.R
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.theme.SysaFen

/** Composable singletons. */
object ComposableSingletonsPayablesScreenKt {
    /**
     * Held as a val on an object, so one lambda instance serves every composition; the horizontal
     * padding insets the note text.
     */
    internal val netNoteItem: @Composable LazyItemScope.() -> Unit = {
        Gap(18)
        Text(
            text = stringResource(R.string.payables_net_note),
            modifier = Modifier.padding(horizontal = 4.dp),
            color = SysaFen.colors.label3,
            style = MaterialTheme.typography.bodySmall)
    }
}
