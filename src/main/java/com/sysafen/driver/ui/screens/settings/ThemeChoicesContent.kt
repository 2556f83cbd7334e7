/*
 * Lists every AppTheme option as a choice row and marks the mode equal to AppTheme.currentMode as
 * selected. A tapped mode is handed to AppTheme.set with the captured context.
 */
package com.sysafen.driver.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.theme.AppTheme

/** The appearance choices of the settings screen. */
@Composable
internal fun ColumnScope.SetThemeItem(context: Context) = ThemeChoicesContent(context).invoke(this)

/**
 * Radio chooser over the appearance modes.
 */
private class ThemeChoicesContent(
    private val context: Context,
) {
    @Composable
    fun invoke(
        scope: ColumnScope,
    ) {
        val current = AppTheme.currentMode()
        // A divider precedes every row except the first, so n modes draw n − 1 dividers; three
        // modes give two.
        AppTheme.OPTIONS.forEachIndexed { i, mode ->
            if (i > 0) RowDivider()
            // The label comes from the string resource that themeLabel maps the mode to. Selection
            // is plain string equality with the mode read above.
            ChoiceRow(
                label = stringResource(themeLabel(mode)),
                selected = mode == current,
                onClick = { setTheme(context, mode) }
            )
        }
    }

    companion object {
        private fun setTheme(context: Context, mode: String) {
            AppTheme.set(context, mode)
        }
    }
}
