/*
 * Fills the advance form's submit button row with its label, adding a small spinner in front while
 * the form is submitting.
 */
package com.sysafen.driver.ui.screens.advances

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
import com.sysafen.driver.ui.theme.SysaFenColors

@Composable
internal fun RowScope.AdvanceFormSubmitButtonContent(form: AdvanceForm, colors: SysaFenColors) {
    // The spinner and its 10.dp spacer appear only while submitting; the label shows in both
    // states, so the button keeps its text.
    if (form.submitting) {
        CircularProgressIndicator(Modifier.size(18.dp), color = colors.onAccent, strokeWidth = 2.dp)
        Spacer(Modifier.width(10.dp))
    }
    Text(stringResource(R.string.advances_form_submit), style = MaterialTheme.typography.labelLarge)
}
