/*
 * Shows a red invalid-amount message for the advance form's amount field.
 */
package com.sysafen.driver.ui.screens.advances

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R
import com.sysafen.driver.ui.theme.SysaFenColors

@Composable
internal fun AdvanceFormAmountError(form: AdvanceForm, colors: SysaFenColors) {
    // A blank amount stays silent, so an empty field shows no error.
    if (!form.amount.isBlank() && !form.amountValid) {
        Text(
            stringResource(R.string.advances_form_amount_invalid),
            color = colors.red,
        )
    }
}
