package com.sysafen.driver.ui.common

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.sysafen.driver.R
import com.sysafen.driver.config.AttendanceState
import com.sysafen.driver.ui.screens.hotel.HotelCodes
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/*
 * The hotel staff's shared pieces: the shift hero card of the home screen, the geofence badge, the
 * end-of-shift summary and the attendance detail dialog. Times are shown in Asia/Riyadh.
 */

/** A [label] and its [value] on one line; [emphasized] sets the value bold in the accent colour. */
@Composable
fun SummaryRow(label: String, value: String, emphasized: Boolean = false) {
    val colors = SysaFen.colors
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), style = MaterialTheme.typography.bodySmall, color = colors.label2)
        Spacer(Modifier.width(10.dp))
        Text(
            value,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (emphasized) FontWeight.Bold else FontWeight.Medium,
            color = if (emphasized) colors.accent else colors.label,
        )
    }
}

/**
 * One attendance record in a dialog: the day, the verification photo when [facePhotoBase64] holds
 * one, the workplace, both punch times, the worked time and the distance. The labels are shown as
 * given.
 */
@Composable
fun AttendanceDetailDialog(
    dayLabel: String,
    checkInLabel: String,
    checkOutLabel: String,
    durationLabel: String,
    hotelLabel: String,
    facePhotoBase64: String?,
    faceDistanceM: Double?,
    onDismiss: () -> Unit,
) {
    val colors = SysaFen.colors
    val face = remember(facePhotoBase64) { decodePhoto(facePhotoBase64) }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp), color = colors.card) {
            AttendanceDetailDialogContent(
                colors, dayLabel, face, hotelLabel, checkInLabel, checkOutLabel, durationLabel, faceDistanceM, onDismiss,
            )()
        }
    }
}

/**
 * Asks to end the shift: the workplace and the time worked, with the schedule when known.
 * Confirming calls [onConfirm]; callers name the three values in two ways.
 */
@Composable
fun EndShiftSummaryDialog(
    workedMinutes: Int,
    visibleScheduleText: String? = null,
    locationName: String = "",
    onDismiss: () -> Unit,
    onConfirm: () -> Unit = {},
    scheduledRange: String? = visibleScheduleText,
    hotelName: String = locationName,
    onCheckIn: () -> Unit = onConfirm,
) {
    val colors = SysaFen.colors
    val worked = workedText(workedMinutes)
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = colors.card,
        title = { Text(stringResource(R.string.hotel_end_shift_dialog_title), color = colors.label) },
        text = {
            Column {
                if (!scheduledRange.isNullOrBlank()) {
                    SummaryRow(stringResource(R.string.hotel_home_shift_hours), scheduledRange)
                }
                EndShiftSummaryContent(hotelName, worked)()
            }
        },
        confirmButton = {
            Button(
                onClick = onCheckIn,
                shape = RoundedCornerShape(Radius.button),
                colors = ButtonDefaults.buttonColors(containerColor = colors.red),
                content = ComposableSingletonsHotelComponents.`lambda-3`,
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.common_cancel), color = colors.label2)
            }
        },
    )
}

/**
 * Whether the employee is inside the workplace area ([isInside] null: not known yet), with the
 * workplace's name and the distance to it.
 */
@Composable
fun HotelGeofenceBadge(isInside: Boolean?, distanceM: Double?, workplaceName: String, modifier: Modifier = Modifier) {
    val colors = SysaFen.colors
    val tone = when (isInside) {
        true -> colors.green
        false -> colors.orange
        null -> colors.label2
    }
    val status = when (isInside) {
        true -> stringResource(R.string.hotel_home_inside_hotel)
        false -> stringResource(R.string.hotel_home_outside_hotel)
        null -> stringResource(R.string.hotel_label_workplace)
    }
    val detail = listOfNotNull(
        workplaceName.takeIf { it.isNotBlank() },
        distanceM?.let { stringResource(R.string.hotel_metres, it.toInt()) },
    ).joinToString(" · ")
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.card))
            .background(tone.copy(alpha = 0.12f))
            .padding(horizontal = 13.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            if (isInside == false) Icons.Default.LocationOff else Icons.Default.LocationOn,
            contentDescription = null,
            tint = tone,
            modifier = Modifier.size(20.dp),
        )
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(status, style = MaterialTheme.typography.titleSmall, color = tone)
            if (detail.isNotEmpty()) {
                Text(detail, style = MaterialTheme.typography.bodySmall, color = colors.label2)
            }
        }
    }
}

/**
 * The home screen's shift card: the shift's state and the day's attendance state, the workplace,
 * schedule, check-in and worked time, the geofence badge, and the start or end shift button that
 * [canCheckIn] / [canCheckOut] allow.
 */
@Composable
fun HotelShiftHeroCard(
    dayState: AttendanceState,
    scheduledStart: String?,
    scheduledEnd: String?,
    checkInAt: Long?,
    workedMinutes: Int,
    isInsideGeofence: Boolean?,
    distanceM: Double?,
    hotelName: String,
    canCheckIn: Boolean,
    canCheckOut: Boolean,
    pendingSync: Boolean,
    onCheckIn: () -> Unit,
    onEndShift: () -> Unit,
) {
    val colors = SysaFen.colors
    val shiftTitle = when {
        checkInAt != null && canCheckOut -> R.string.hotel_home_shift_active
        checkInAt != null -> R.string.hotel_home_shift_ended
        else -> R.string.hotel_home_shift_not_started
    }
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.card))
            .background(colors.card)
            .padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(shiftTitle),
                Modifier.weight(1f),
                style = MaterialTheme.typography.titleLarge,
                color = colors.label,
            )
            // A punch still waiting to sync shows in orange.
            StatusPill(
                stringResource(HotelCodes.stateRes(dayState)),
                if (pendingSync) colors.orange else colors.accent,
                if (pendingSync) colors.orangeSoft else colors.accentSoft,
            )
        }
        Gap(12)
        SummaryRow(stringResource(R.string.hotel_label_workplace), hotelName)
        if (scheduledStart != null && scheduledEnd != null) {
            Gap(6)
            SummaryRow(stringResource(R.string.hotel_home_shift_hours), "$scheduledStart — $scheduledEnd")
        }
        if (checkInAt != null) {
            Gap(6)
            SummaryRow(stringResource(R.string.hotel_checkin_in_at), riyadhClock(checkInAt))
            Gap(6)
            SummaryRow(stringResource(R.string.hotel_home_worked_time), workedText(workedMinutes), true)
        }
        Gap(12)
        HotelGeofenceBadge(isInsideGeofence, distanceM, hotelName)
        if (canCheckIn || canCheckOut) Gap(14)
        if (canCheckIn) {
            Button(
                onClick = onCheckIn,
                modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp),
                shape = RoundedCornerShape(Radius.button),
                colors = ButtonDefaults.buttonColors(containerColor = colors.accent, contentColor = colors.onAccent),
                content = ComposableSingletonsHotelComponents.`lambda-2`,
            )
        } else if (canCheckOut) {
            Button(
                onClick = onEndShift,
                modifier = Modifier.fillMaxWidth().heightIn(min = 52.dp),
                shape = RoundedCornerShape(Radius.button),
                colors = ButtonDefaults.buttonColors(containerColor = colors.red, contentColor = Color.White),
                content = ComposableSingletonsHotelComponents.`lambda-1`,
            )
        }
    }
}

/** Worked minutes as "2 h 15 min", or "45 min" under an hour. */
@Composable
private fun workedText(minutes: Int): String = if (minutes >= 60) {
    stringResource(R.string.hotel_hours_minutes, minutes / 60, minutes % 60)
} else {
    stringResource(R.string.hotel_minutes, minutes)
}

/** An epoch-ms instant as HH:mm in Asia/Riyadh. */
private fun riyadhClock(epochMillis: Long): String =
    SimpleDateFormat("HH:mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("Asia/Riyadh") }
        .format(Date(epochMillis))

/** A base64 photo (with or without a `data:` prefix) as an image; null when absent or unreadable. */
private fun decodePhoto(base64: String?): ImageBitmap? {
    if (base64.isNullOrBlank()) return null
    return runCatching {
        val bytes = Base64.decode(base64.substringAfter(','), Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
    }.getOrNull()
}
