/*
 * Lists every AppLocale option as a choice row and marks the one matching the current tag as
 * selected. A tapped tag is applied through AppLocale.set with the captured context.
 */
package com.sysafen.driver.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.common.RowDivider

/** The language choices of the settings screen. */
@Composable
internal fun ColumnScope.SetLanguageItem(context: Context) = LanguageChoicesContent(context).invoke(this)

/**
 * Radio chooser over the supported languages.
 */
private class LanguageChoicesContent(
    private val context: Context,
) {
    @Composable
    fun invoke(
        scope: ColumnScope,
    ) {
        // The current tag is read once per composition. An option shows as selected when its tag
        // equals this string exactly.
        val current = AppLocale.currentTag()
        // Dividers go only between rows: index 0 gets none, so three options draw two dividers.
        AppLocale.OPTIONS.forEachIndexed { i, tag ->
            if (i > 0) RowDivider()
            ChoiceRow(
                label = stringResource(languageLabel(tag)),
                selected = tag == current,
                onClick = { setLanguage(context, tag) }
            )
        }
    }

    companion object {
        private fun setLanguage(context: Context, tag: String) {
            AppLocale.set(context, tag)
        }
    }
}
