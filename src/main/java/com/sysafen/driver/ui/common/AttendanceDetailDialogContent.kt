/*
 * Builds the body of an attendance detail dialog as an object that can be passed wherever a
 * composable `() -> Unit` is expected. The constructor holds already-formatted strings for the
 * date, workplace, check-in, check-out and worked time, so the composable only lays them out. The
 * nullable `faceBitmap` and `distanceM` decide whether the photo block and the distance row
 * appear. The close button only calls `onDismiss`, so hiding the dialog is up to the caller.
 */
package com.sysafen.driver.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.sysafen.driver.R
import com.sysafen.driver.ui.theme.SysaFenColors

/**
 * Each value is captured once at construction, so showing different data needs a new instance
 * rather than a change to these fields.
 */
internal class AttendanceDetailDialogContent(
    private val colors: SysaFenColors,
    private val date: String,
    private val faceBitmap: ImageBitmap?,
    private val hotelName: String,
    private val checkInTime: String,
    private val checkOutTime: String,
    private val workedDuration: String,
    private val distanceM: Double?,
    private val onDismiss: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The outer column centres the title, date and photo, while the summary card fills the
        // width and aligns its own rows to the start.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                stringResource(R.string.hotel_history_detail_title),
                color = colors.label,
                style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
            )
            Text(
                date,
                color = colors.label2,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(16.dp))

            // The photo, the verified badge and both spacers are skipped together when
            // `faceBitmap` is null, so the 16dp spacer above then leads straight into the summary
            // card. The badge is never shown without a photo.
            if (faceBitmap != null) {
                // The clip comes before the border, so the image is cut to the circle and the 3dp
                // accent ring is drawn on that same circle. `fillMaxSize` on the image fills the
                // whole 130dp box.
                Box(
                    modifier = Modifier
                        .size(130.dp)
                        .clip(CircleShape)
                        .border(3.dp, colors.accent, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        bitmap = faceBitmap,
                        contentDescription = stringResource(R.string.hotel_history_verification_photo),
                        modifier = Modifier.fillMaxSize(),
                    )
                }
                Spacer(Modifier.height(8.dp))
                Text(
                    stringResource(R.string.hotel_home_face_verified_badge),
                    color = colors.green,
                    style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                )
                Spacer(Modifier.height(14.dp))
            }

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = colors.fill,
            ) {
                Column(
                    modifier = Modifier.padding(14.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Rows keep a fixed order with 6dp gaps between them, and these first four are
                    // shown for every record.
                    SummaryRow(stringResource(R.string.hotel_label_workplace), hotelName)
                    Spacer(Modifier.height(6.dp))
                    SummaryRow(stringResource(R.string.hotel_checkin_in_at), checkInTime)
                    Spacer(Modifier.height(6.dp))
                    SummaryRow(stringResource(R.string.hotel_checkin_out_at), checkOutTime)
                    Spacer(Modifier.height(6.dp))
                    // This is the only row in the card that passes `true` as the third argument.
                    SummaryRow(stringResource(R.string.hotel_checkin_worked), workedDuration, true)
                    // The spacer sits inside `let` with the row, so a null distance leaves no
                    // extra gap at the bottom of the card. `toInt` truncates toward zero, so 42.7
                    // is shown as "42 m".
                    distanceM?.let {
                        Spacer(Modifier.height(6.dp))
                        SummaryRow(
                            stringResource(R.string.hotel_checkin_distance),
                            "${it.toInt()} m",
                        )
                    }
                }
            }

            Spacer(Modifier.height(20.dp))
            // The button spans the full width at a fixed 48dp height, and clicking it does nothing
            // beyond calling `onDismiss`.
            Button(
                onClick = onDismiss,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colors.accent),
            ) {
                // The label uses `onAccent` to match the accent colour set on the button
                // container.
                Text(stringResource(R.string.hotel_history_close), color = colors.onAccent)
            }
        }
    }
}
