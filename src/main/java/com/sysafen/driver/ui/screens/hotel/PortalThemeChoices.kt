package com.sysafen.driver.ui.screens.hotel

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.theme.AppTheme

/**
 * Theme choice rows, one per [AppTheme.OPTIONS] entry, separated by a [RowDivider].
 * The row matching the current mode is selected; tapping a row applies its mode.
 */
class PortalThemeChoices(private val context: Context) {
    @Composable
    operator fun invoke(paperCard: ColumnScope) {
        // The mode is read during composition, so the selected row follows the current mode.
        val current = AppTheme.currentMode()
        // Dividers go only between rows, never before the first one. Rows follow OPTIONS order.
        AppTheme.OPTIONS.forEachIndexed { index, mode ->
            if (index > 0) RowDivider()
            ChoiceRow(
                stringResource(themeLabel(mode)),
                mode == current,
                { set(context, mode) },
            )
        }
    }

    private fun set(
        context: Context,
        mode: String,
    ) {
        AppTheme.set(context, mode)
    }
}
