/*
 * Builds one selectable row per locale tag, comparing each tag with the current one and applying a
 * tapped tag through AppLocale.set.
 */
package com.sysafen.driver.ui.screens.hotel

import android.content.Context

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.common.RowDivider

/** Language choice rows, one per [AppLocale.OPTIONS] entry. Same structure as the theme rows. */
class PortalLocaleChoices(private val context: Context) {
    @Composable
    operator fun invoke(paperCard: ColumnScope) {
        // Read once per composition; a row counts as selected only on an exact tag match.
        val current = AppLocale.currentTag()
        // A divider comes before every row but the first, so N options give N−1 dividers.
        AppLocale.OPTIONS.forEachIndexed { index, tag ->
            if (index > 0) RowDivider()
            ChoiceRow(
                stringResource(languageLabel(tag)),
                tag == current,
                { set(context, tag) },
            )
        }
    }

    private fun set(
        context: Context,
        tag: String,
    ) {
        AppLocale.set(context, tag)
    }
}
