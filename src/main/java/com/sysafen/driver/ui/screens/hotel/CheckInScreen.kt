/*
 * Renders the hotel attendance screen from the view model's CheckInUiState and sends punches
 * through a face scan. CheckInScreen collects the state and reacts to session expiry and one-shot
 * notices. It then shows a full-screen loading, forbidden, no-hotel, offline or error view, or
 * falls through to CheckInContent. CheckInContent keeps local UI state for the open scanner
 * direction, the end-of-shift summary and the fetched liveness challenge. Check-in runs button →
 * scanner → vm.checkIn, while check-out runs button → summary → scanner → vm.checkOut. The
 * formatters below parse and format days and clocks through riyadh(), in the HOTEL_TZ zone rather
 * than the device's.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudQueue
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.config.AttendanceState
import com.sysafen.driver.data.remote.LivenessChallengeDto
import com.sysafen.driver.data.repository.PortalAttendanceRepository
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.EndShiftSummaryDialog
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.HotelGeofenceBadge
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.NoticeBanner
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.SysaFenSnackbarHost
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The time zone every hotel clock, day and date is shown in. */
private const val HOTEL_TZ = "Asia/Riyadh"

/**
 * The Hotel check-in / check-out screen: the shared [ScreenScaffold] app bar,
 * the state-dependent content below, and a snackbar for notices at the bottom.
 * Calls [onSessionExpired] once the session has expired.
 */
@Composable
fun CheckInScreen(
    vm: CheckInViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // Collected with lifecycle awareness, so updates stop while the screen is below STARTED, and
    // each change recomposes every read of state below.
    val state by vm.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    
    // Keyed on the flag, so the callback runs when it turns true, or on first composition if the
    // state is already expired. It does not run again while the flag stays true.
    LaunchedEffect(state.sessionExpired) {
        if (state.sessionExpired) onSessionExpired()
    }
    
    // Resolved here during composition because stringResource is composable and cannot be called
    // inside the LaunchedEffect below.
    val noticeText = state.noticeRes?.let { stringResource(id = it) }
    // showSnackbar suspends until the snackbar is dismissed or times out, so dismissNotice runs
    // only afterwards. If the text changes first, the effect is cancelled and restarted for the
    // new text, and dismissNotice is not called for the old one.
    LaunchedEffect(noticeText) {
        if (noticeText != null) {
            snackbar.showSnackbar(noticeText)
            vm.dismissNotice()
        }
    }
    
    val titleText = stringResource(id = R.string.hotel_checkin_title)
    // No subtitle until a date has loaded; hotelDayLabel returns the trimmed raw value if it
    // cannot parse it.
    val subtitleText = state.date.takeIf { it.isNotBlank() }?.let { hotelDayLabel(it) }

    // Refresh from the scaffold just calls vm.load(); the branch below decides what shows while it
    // runs.
    ScreenScaffold(
        title = titleText,
        onBack = onBack,
        onRefresh = { vm.load() },
        subtitle = subtitleText
    ) { padding ->
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(padding)) {
            // Order matters. Loading wins over everything, then forbidden and no-hotel. The
            // offline and error screens take over only while no date has been loaded. Once a date
            // exists, both fall through to CheckInContent, which shows the error inline.
            when {
                state.loading -> LoadingState()
                state.forbidden -> HotelForbiddenState()
                state.noHotel -> {
                    EmptyState(
                        title      = stringResource(R.string.hotel_forbidden_title),
                        subtitle   = stringResource(R.string.hotel_home_no_hotel)
                    )
                }
                // A queued offline punch keeps the content visible even without a date, so its
                // pending-sync banner can be seen.
                state.offline && state.date.isBlank() && !state.pendingSync -> {
                    OfflineState(message = state.error, onRetry = { vm.load() })
                }
                state.error != null && state.date.isBlank() -> {
                    // The condition just above has checked that error is non-null.
                    ErrorState(message = state.error!!, onRetry = { vm.load() })
                }
                else -> CheckInContent(state = state, vm = vm)
            }
            // Snackbar host pinned to the bottom edge
            Box(Modifier.align(Alignment.BottomCenter)) {
                // Drawn after the content in the same Box, so it sits on top of it along the
                // bottom edge.
                SysaFenSnackbarHost(snackbar)
            }
        }
    }
}

// ----------------------------------------------------------------- body ---

@Composable
private fun CheckInContent(state: CheckInUiState, vm: CheckInViewModel) {
    val colors = SysaFen.colors
    // These three values are remembered inside CheckInContent, so they are lost whenever
    // CheckInScreen switches to another branch such as LoadingState. An open scanner or summary
    // dialog closes at that point. A non-null faceTarget means the scanner is open for that
    // direction.
    var faceTarget by remember { mutableStateOf<PortalAttendanceRepository.Direction?>(null) }
    var showEndShiftSummary by remember { mutableStateOf(false) }
    var livenessChallenge by remember { mutableStateOf<LivenessChallengeDto?>(null) }

    // A fresh liveness challenge for every scanner opening; cleared when it closes.
    LaunchedEffect(faceTarget) {
        if (faceTarget != null) {
            // Any exception, or a failed result from the view model, leaves the challenge null.
            // The scanner then gets the default blink and turn_right actions and a null challenge
            // id, nonce and signature. Because the effect is keyed on faceTarget, a change of
            // direction cancels a pending fetch and starts a new one.
            livenessChallenge = runCatching { vm.fetchLivenessChallenge() }.getOrNull()?.getOrNull()
        } else {
            livenessChallenge = null
        }
    }

    // The dialog is shown exactly while faceTarget is set. Dismissal and success both reset it to
    // null, which also clears the challenge through the effect above.
    faceTarget?.let { direction ->
        val titleText = stringResource(id = if (direction == PortalAttendanceRepository.Direction.IN) R.string.hotel_checkin_action else R.string.hotel_checkout_action)
        FaceAttendanceScannerDialog(
            title = titleText,
            employeeId = vm.getCurrentEmployeeId(),
            requiredActions = livenessChallenge?.actions ?: listOf("blink", "turn_right"),
            challengeId = livenessChallenge?.challengeId,
            nonce = livenessChallenge?.nonce,
            signature = livenessChallenge?.signature,
            onDismiss = { faceTarget = null },
            onSuccess = { faceIdentityData, cId, nVal, sVal ->
                faceTarget = null
                val resolvedChallengeId = cId ?: livenessChallenge?.challengeId
                val resolvedNonce = nVal ?: livenessChallenge?.nonce
                val resolvedSignature = sVal ?: livenessChallenge?.signature
                if (direction == PortalAttendanceRepository.Direction.IN) {
                    // Values returned by the scanner take precedence over the fetched challenge;
                    // either may be null, and the punch is still submitted with whatever resolves.
                    // Only IN and OUT are matched, so any other direction submits nothing.
                    vm.checkIn(
                        "face",
                        faceVerified = true,
                        facePhoto = faceIdentityData,
                        livenessChallengeId = resolvedChallengeId,
                        livenessNonce = resolvedNonce,
                        livenessSignature = resolvedSignature
                    )
                } else if (direction == PortalAttendanceRepository.Direction.OUT) {
                    // Mirrors the check-in call with the same face method, photo and liveness
                    // fields.
                    vm.checkOut(
                        "face",
                        faceVerified = true,
                        facePhoto = faceIdentityData,
                        livenessChallengeId = resolvedChallengeId,
                        livenessNonce = resolvedNonce,
                        livenessSignature = resolvedSignature
                    )
                }
            }
        )
    }

    // Check-out never opens the scanner directly. The button sets this flag, and only confirming
    // the summary switches faceTarget to OUT. Dismissing it leaves the screen with no punch.
    if (showEndShiftSummary) {
        // The schedule text is passed only when both ends are known; if either is missing, the
        // dialog gets null.
        val shiftTime = if (state.scheduledStart != null && state.scheduledEnd != null) {
            "${state.scheduledStart} — ${state.scheduledEnd}"
        } else null
        // An unknown workplace name is shown as the em dash rather than left empty.
        EndShiftSummaryDialog(
            workedMinutes = state.workedMinutes,
            visibleScheduleText = shiftTime,
            locationName = state.workplaceName ?: "—",
            onDismiss = { showEndShiftSummary = false },
            onConfirm = {
                showEndShiftSummary = false
                faceTarget = PortalAttendanceRepository.Direction.OUT
            }
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = SCREEN_PADDING)
    ) {
        Gap(12)
        // ---- alert banners ------------------------------------------------
        if (state.isLateAlert && state.alertMessage != null) {
            // The two alerts are exclusive: the late alert wins when both flags are set, and
            // neither appears without an alertMessage.
            NoticeBanner(
                text       = state.alertMessage,
                icon       = Icons.Filled.Schedule,
                foreground = colors.orange,
                background = colors.orangeSoft
            )
            Gap(12)
        } else if (state.isMissedCheckoutAlert && state.alertMessage != null) {
            // Reached only when the late alert is not shown.
            NoticeBanner(
                text       = state.alertMessage,
                icon       = Icons.Filled.Warning,
                foreground = colors.red,
                background = colors.redSoft
            )
            Gap(12)
        }

        // ---- pending offline punch ----------------------------------------
        if (state.pendingSync) {
            // The text follows the queued direction: queuedIn picks the check-in wording,
            // otherwise the check-out wording is used.
            NoticeBanner(
                text       = stringResource(
                    if (state.queuedIn) R.string.hotel_pending_sync_in
                    else R.string.hotel_pending_sync_out
                ),
                icon       = Icons.Filled.CloudQueue,
                foreground = colors.orange,
                background = colors.orangeSoft
            )
            Gap(6)
            Text(
                text  = stringResource(R.string.hotel_pending_sync_auto),
                style = MaterialTheme.typography.bodySmall,
                color = colors.label2,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp)
            )
            Gap(12)
        }

        // ---- geofence ------------------------------------------------------
        val displayDist = state.liveDistanceM ?: state.distanceM
        // The live distance is preferred over the stored one. displayDist is reused by the
        // distance row and the hint below, so the badge, row and hint all show the same figure.
        HotelGeofenceBadge(
            isInside     = state.isInsideGeofence,
            distanceM    = displayDist,
            workplaceName= state.workplaceName.orEmpty()
        )
        Gap(12)

        // ---- today snapshot -----------------------------------------------
        Surface(
            modifier        = Modifier.fillMaxWidth().padding(18.dp),
            color           = colors.card,
            tonalElevation  = 4.dp,
            shadowElevation = 6.dp,
            border          = BorderStroke(1.dp, colors.separator)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text  = stringResource(R.string.hotel_checkin_day_state),
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.label2
                )
                Gap(6)
                // Only the foreground tone is used; the soft background from hotelStateTone is
                // discarded.
                val (fg, _) = hotelStateTone(state.displayState)
                Text(
                    text  = stringResource(id = HotelCodes.stateRes(state.displayState)),
                    style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
                    color = fg,
                    textAlign = TextAlign.Center
                )

                // Schedule display chip
                if (state.scheduledStart != null && state.scheduledEnd != null) {
                    // The schedule chip appears only when both the start and the end are known,
                    // the same rule as the summary dialog.
                    Gap(8)
                    Surface(
                        shape = RoundedCornerShape(8.dp),
                        color = colors.fill
                    ) {
                        Text(
                            text  = "${state.scheduledStart} — ${state.scheduledEnd}",
                            style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold),
                            color = colors.accent,
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 5.dp)
                        )
                    }
                }
            }
        }

        // ---- refusal reasons ----------------------------------------------
        if (state.phase == PunchPhase.REFUSED) {
            Gap(12)
            SectionLabel(text = stringResource(R.string.hotel_checkin_refused))
            InsetGroup {
                // Dividers are placed only between lines, never before the first one.
                refusalLines(state).forEachIndexed { index, line ->
                    if (index > 0) RowDivider()
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 44.dp)
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector        = Icons.Filled.ErrorOutline,
                            contentDescription = null,
                            modifier           = Modifier.width(20.dp),
                            tint               = colors.red
                        )
                        Spacer(Modifier.width(10.dp))
                        Text(
                            text  = line,
                            style = MaterialTheme.typography.bodyMedium,
                            color = colors.label
                        )
                    }
                }
            }
        }

        // ---- punch times --------------------------------------------------
        Gap(12)
        SectionLabel(text = stringResource(R.string.hotel_home_today))
        InsetGroup {
            // Tracks whether a row has been drawn yet. Each later row adds a divider only if
            // something comes before it, and a group with no rows gets a single dash row. For
            // example, with only a check-out time and 30 worked minutes, the group shows the out
            // row, one divider, then the worked row.
            var any = false
            state.checkInAt?.let {
                DataRow(label = stringResource(R.string.hotel_checkin_in_at), value = hotelClock(it))
                RowDivider()
                // A check-in time always brings this face-verified row; no method value from the
                // state is read.
                DataRow(label = stringResource(R.string.hotel_checkin_face_method), value = stringResource(R.string.hotel_home_face_verified_badge), valueColor = colors.green)
                any = true
            }
            state.checkOutAt?.let {
                if (any) RowDivider()
                DataRow(label = stringResource(R.string.hotel_checkin_out_at), value = hotelClock(it))
                any = true
            }
            // Zero or negative minutes hide this row, and the same rule applies to late and
            // overtime below.
            if (state.workedMinutes > 0) {
                if (any) RowDivider()
                DataRow(
                    label      = stringResource(R.string.hotel_checkin_worked),
                    value      = hotelDuration(state.workedMinutes),
                    valueColor = colors.accent
                )
                any = true
            }
            if (state.lateMinutes > 0) {
                if (any) RowDivider()
                DataRow(
                    label      = stringResource(R.string.hotel_checkin_late),
                    value      = hotelDuration(state.lateMinutes),
                    valueColor = colors.orange
                )
                any = true
            }
            if (state.overtimeMinutes > 0) {
                if (any) RowDivider()
                DataRow(
                    label      = stringResource(R.string.hotel_checkin_overtime),
                    value      = hotelDuration(state.overtimeMinutes),
                    valueColor = colors.green
                )
                any = true
            }
            state.workplaceName?.let {
                if (any) RowDivider()
                DataRow(label = stringResource(R.string.hotel_label_workplace), value = it)
                any = true
            }
            displayDist?.let {
                if (any) RowDivider()
                // The label tells whether the figure is the live reading or the stored distance,
                // matching the source displayDist used.
                val labelRes = if (state.liveDistanceM != null) {
                    R.string.hotel_checkin_live_distance
                } else {
                    R.string.hotel_checkin_distance
                }
                // Three-way tone: green inside, orange outside, plain label colour when unknown
                // (null).
                val tone = when (state.isInsideGeofence) {
                    true  -> colors.green
                    false -> colors.orange
                    null  -> colors.label
                }
                DataRow(
                    label      = stringResource(id = labelRes),
                    value      = hotelDistance(it),
                    valueColor = tone
                )
                any = true
            }
            // Stops the group from rendering empty.
            if (!any) {
                DataRow(label = stringResource(R.string.hotel_checkin_day_state), value = hotelDash())
            }
        }
        displayDist?.let {
            Gap(6)
            val hintRes = when (state.isInsideGeofence) {
                true  -> R.string.hotel_checkin_inside_geofence
                false -> R.string.hotel_checkin_outside_geofence_hint
                null  -> R.string.hotel_checkin_distance_note
            }
            // Only a confirmed inside result is green; outside and unknown share the tertiary
            // label colour.
            val hintTone = if (state.isInsideGeofence == true) colors.green else colors.label3
            Text(
                text     = stringResource(id = hintRes),
                style    = MaterialTheme.typography.bodySmall,
                color    = hintTone,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp)
            )
        }

        // ---- location action hint (denied / off) --------------------------
        locationHintText(state)?.let {
            // Appears only for denied, provider-off or timed-out location; locationHintText
            // returns null for the other hints.
            Gap(10)
            NoticeBanner(
                text       = it,
                icon       = Icons.Filled.MyLocation,
                foreground = colors.orange,
                background = colors.orangeSoft
            )
        }

        // ---- note + action buttons ----------------------------------------
        if (state.canCheckIn || state.canCheckOut) {
            // The note field is shown only when a punch is possible. Its text lives in state.note
            // and every edit goes through vm.onNoteChanged.
            Gap(14)
            SectionLabel(text = stringResource(R.string.hotel_checkin_note_hint))
            OutlinedTextField(
                value         = state.note,
                onValueChange = vm::onNoteChanged,
                placeholder   = { Text(stringResource(R.string.hotel_checkin_note_hint)) },
                singleLine    = false,
                minLines      = 2,
                shape         = RoundedCornerShape(Radius.card),
                modifier      = Modifier.fillMaxWidth()
            )
            Gap(16)
        }

        when {
            // Punch just queued offline — the pending-sync banner covers it.
            state.queuedIn && !state.canCheckOut -> Unit
            // Branch order matters. A queued check-in with no check-out available shows no button.
            // Otherwise check-in wins over check-out, and check-out also needs no queued
            // check-out. Both buttons are disabled while submitting or locating; only the check-in
            // button also shows progress.
            state.canCheckIn -> PrimaryButton(
                text    = stringResource(R.string.hotel_home_start_shift_cta),
                onClick = {
                    faceTarget = PortalAttendanceRepository.Direction.IN
                },
                enabled = !state.submitting && !state.locating,
                loading = state.submitting || state.locating,
                icon    = Icons.Filled.Face
            )
            // Opens the end-of-shift summary rather than the scanner.
            state.canCheckOut && !state.queuedOut -> Button(
                onClick  = {
                    showEndShiftSummary = true
                },
                enabled  = !state.submitting && !state.locating,
                shape    = RoundedCornerShape(Radius.button),
                colors   = ButtonDefaults.buttonColors(
                    containerColor = colors.red,
                    contentColor   = Color.White
                ),
                modifier = Modifier.fillMaxWidth().height(54.dp)
            ) {
                Text(text = stringResource(R.string.hotel_checkout_action))
            }
            else -> Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Reached when no punch is offered, or when a check-out is offered but already
                // queued and check-in is not.
                Text(
                    text = stringResource(R.string.hotel_checkin_nothing_to_do),
                    style = MaterialTheme.typography.bodyMedium,
                    color = colors.label2,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
                Gap(14)
                // Opens the face scanner for check-in even when no punch is available.
                PrimaryButton(
                    text = "تجربة مسح بصمة الوجه (Live Test)",
                    onClick = { faceTarget = PortalAttendanceRepository.Direction.IN },
                    icon = Icons.Filled.Face
                )
            }
        }

        // Shown under the action while state.locating is set, which is also when the punch buttons
        // are disabled.
        if (state.locating) {
            Gap(8)
            Text(
                text      = stringResource(R.string.hotel_checkin_locating),
                style     = MaterialTheme.typography.bodySmall,
                color     = colors.label2,
                textAlign = TextAlign.Center,
                modifier  = Modifier.fillMaxWidth()
            )
        }

        // ---- error (refusals are listed above instead) ----------------------
        state.error?.takeUnless { state.phase == PunchPhase.REFUSED }?.let {
            // Skipped in the refused phase because refusalLines already lists the reasons above.
            Gap(10)
            Text(
                text      = it,
                style     = MaterialTheme.typography.bodyMedium,
                color     = colors.red,
                textAlign = TextAlign.Center,
                modifier  = Modifier.fillMaxWidth()
            )
        }
        Gap(32)
    }
}

// ---------------------------------------------------------- shared bits ---

/** The "not a hotel employee" state. */
@Composable
fun HotelForbiddenState(modifier: Modifier = Modifier) {
    EmptyState(
        title    = stringResource(R.string.hotel_forbidden_title),
        subtitle = stringResource(R.string.hotel_forbidden_body),
        modifier = modifier
    )
}

/**
 * Small status pill for an employee-request status (pending / approved /
 * rejected / cancelled). Pending and unknown values render the orange tone.
 */
@Composable
fun HotelStatusPill(status: String?) {
    val colors = SysaFen.colors
    // The status is trimmed and lowercased first, so case and surrounding spaces do not change the
    // tone. The label itself comes from HotelCodes.statusRes with the raw value, null included.
    val (fg, bg) = when (status?.trim()?.lowercase()) {
        "approved"  -> colors.green to colors.greenSoft
        "rejected"  -> colors.red to colors.redSoft
        "cancelled" -> colors.label2 to colors.fill
        else        -> colors.orange to colors.orangeSoft   // pending + unknown
    }
    StatusPill(text = stringResource(HotelCodes.statusRes(status)), foreground = fg, background = bg)
}

/** Foreground + soft background tone for an [AttendanceState]. */
@Composable
fun hotelStateTone(state: AttendanceState): Pair<Color, Color> {
    val colors = SysaFen.colors
    // The when is used as a value and has no else, so a new AttendanceState constant will not
    // compile until it gets a tone here.
    return when (state) {
        AttendanceState.PRESENT             -> colors.green to colors.greenSoft
        AttendanceState.PENDING             -> colors.accent to colors.accentSoft
        AttendanceState.LATE                -> colors.orange to colors.orangeSoft
        AttendanceState.EARLY_CHECKOUT      -> colors.orange to colors.orangeSoft
        AttendanceState.PENDING_SYNC        -> colors.orange to colors.orangeSoft
        AttendanceState.CORRECTION_REQUIRED -> colors.orange to colors.orangeSoft
        AttendanceState.ABSENT              -> colors.red to colors.redSoft
        AttendanceState.ON_LEAVE            -> colors.indigo to colors.fill
        AttendanceState.UNKNOWN             -> colors.label2 to colors.fill
    }
}

// ----------------------------------------------------------- formatters ---

/** `yyyy-MM-dd` → short day label (`EEE d MMM`) in Asia/Riyadh; the trimmed
 *  input when it can't be parsed, the em dash when it is blank. */
fun hotelDayLabel(iso: String?): String {
    // Null and whitespace-only input both become empty and return the em dash.
    val day = iso?.trim() ?: ""
    if (day.isEmpty()) return "—"
    return runCatching {
        // A parse failure throws, and runCatching then returns the trimmed input; the early return
        // handles a null parse result. DateFormat.parse(String) need not consume the whole text,
        // so trailing characters after the date are ignored. The output uses English day and month
        // abbreviations because riyadh() fixes Locale.US.
        val date = riyadh("yyyy-MM-dd").parse(day) ?: return day
        riyadh("EEE d MMM").format(date)
    }.getOrDefault(day)
}

/** An epoch-ms punch instant → `HH:mm` in Asia/Riyadh (the hotel's zone),
 *  never the device's. */
fun hotelClock(epochMillis: Long?): String = when {
    // Zero and negative instants count as missing and show the dash, like null.
    epochMillis == null || epochMillis <= 0L -> hotelDash()
    else -> riyadh("HH:mm").format(Date(epochMillis))
}

/** The `yyyy-MM-dd` Riyadh day containing an epoch-ms instant. */
fun hotelToday(epochMillis: Long = System.currentTimeMillis()): String =
    riyadh("yyyy-MM-dd").format(Date(epochMillis))

/** Shift a `yyyy-MM-dd` by [days]; the input unchanged when it can't be parsed. */
fun hotelShiftDays(iso: String, days: Int): String {
    return try {
        val format = riyadh("yyyy-MM-dd")
        val date = format.parse(iso) ?: return iso
        // The Long constant widens the product, so it cannot overflow Int; days = -1 subtracts
        // 86,400,000 ms. The date is parsed as midnight in HOTEL_TZ and formatted back in the same
        // zone.
        val shifted = date.time + days * 86_400_000L
        format.format(Date(shifted))
    } catch (t: Throwable) {
        iso
    }
}

/** A `yyyy-MM-dd` date → the `yyyy-MM-01` start of its month. */
fun hotelMonthStart(iso: String): String =
    if (iso.length >= 8) iso.substring(0, 8) + "01" else iso

/** Minutes → localized duration: hours + minutes from one hour up, else minutes. */
@Composable
fun hotelDuration(minutes: Int): String = if (minutes >= 60) {
    // For example, 135 minutes passes 2 and 15 to the hours-and-minutes string, and exactly 60
    // passes 1 and 0. Below 60, such as 45, the minutes-only string is used.
    stringResource(R.string.hotel_hours_minutes, minutes / 60, minutes % 60)
} else {
    stringResource(R.string.hotel_minutes, minutes)
}

/** A distance in metres → whole metres below 1 km, else kilometres with one decimal. */
@Composable
fun hotelDistance(meters: Double): String = if (meters < 1_000) {
    // Truncated, not rounded: 999.9 m shows as 999. Negative input also takes this branch.
    stringResource(R.string.hotel_metres, meters.toInt())
} else {
    // Locale.US keeps the dot as the decimal separator whatever the device locale; for example,
    // 1,240 m formats as "1.2".
    stringResource(
        R.string.hotel_kilometres,
        String.format(Locale.US, "%.1f", meters / 1_000),
    )
}

/** The placeholder em dash. */
fun hotelDash(): String = "—"

/**
 * Each call builds a new formatter, so no SimpleDateFormat, which holds mutable parse state, is
 * shared between callers. Locale.US keeps digits and names independent of the device locale.
 */
private fun riyadh(pattern: String): SimpleDateFormat =
    SimpleDateFormat(pattern, Locale.US).apply {
        // HOTEL_TZ applies to parsing as well as formatting, so input strings are read as hotel
        // days.
        timeZone = TimeZone.getTimeZone(HOTEL_TZ)
    }

// ---------------------------------------------------- check-in helpers ----

/** Localized hint for a non-OK [LocationHint] (null when nothing to show). */
@Composable
private fun locationHintText(state: CheckInUiState): String? = when (state.locationHint) {
    // The when is an expression with no else, so any new LocationHint constant must be handled
    // here before it compiles.
    LocationHint.PERMISSION_DENIED -> stringResource(R.string.hotel_checkin_location_denied)
    LocationHint.PROVIDER_OFF      -> stringResource(R.string.hotel_checkin_location_off)
    LocationHint.TIMED_OUT         -> stringResource(R.string.hotel_checkin_location_timeout)
    LocationHint.OK, LocationHint.LOCATING, LocationHint.NONE -> null
}

/** The localized refusal lines — coded reasons map to their strings, else the
 *  server's message, else the generic refusal text. */
@Composable
private fun refusalLines(state: CheckInUiState): List<String> {
    // Coded reasons take precedence over any refusalMessage. Each code maps on its own: a known
    // code gets its localized string, and an unknown one is inserted into the unknown-reason text.
    if (state.refusalReasons.isNotEmpty()) {
        return state.refusalReasons.map { code ->
            HotelCodes.reasonRes(code)?.let { stringResource(it) }
                ?: stringResource(R.string.hotel_reason_unknown, code)
        }
    }
    // A blank server message is ignored and falls through to the generic refusal text, so the
    // returned list is never empty.
    state.refusalMessage?.takeIf { it.isNotBlank() }?.let { return listOf(it) }
    return listOf(stringResource(R.string.hotel_checkin_refused))
}
