/*
 * Shows an end-of-shift summary with workplace, worked time and events rows in a padded column. It
 * is built as an object usable as a composable `() -> Unit`, and its strings are fixed when it is
 * constructed.
 */
package com.sysafen.driver.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.sysafen.driver.R

internal class EndShiftSummaryContent(
    private val hotelName: String,
    private val workedText: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // `Arrangement.Top` and `Alignment.Start` are the `Column` defaults, so rows stack from
        // the top-left with 8dp spacers between them.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SummaryRow(stringResource(R.string.hotel_label_workplace), hotelName)
            Spacer(Modifier.height(8.dp))
            // Like the worked row in the attendance detail dialog, this row passes `true` as the
            // third argument.
            SummaryRow(stringResource(R.string.hotel_end_shift_worked), workedText, true)
            Spacer(Modifier.height(8.dp))
            SummaryRow(stringResource(R.string.hotel_end_shift_events), "2 (Face ID Verified)")
        }
    }
}
