/*
 * Shows a driver's documents, one row each with an expiry badge and status pill, above a
 * bottom-docked photo upload button with a failure card. DocumentsScreen reads DocumentsViewModel
 * state and reloads on resume and on refresh. It sends a picked image URI, with the content
 * resolver, to vm.upload, and answers the sessionExpired and uploadDone flags with a callback and
 * a snackbar. Each row maps its expiryState to DocExpiry once, then feeds that value to small
 * when-based helpers for icon, colours and pill text. daysUntil and expiryStatusOf turn a raw date
 * string into a day count and a four-way status, apart from the composables.
 */
package com.sysafen.driver.ui.screens.documents

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.EventBusy
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.ICON_ROW_INSET
import com.sysafen.driver.ui.common.IconBadge
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.labels.DomainLabels
import com.sysafen.driver.ui.labels.labelOrRaw
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Upper bound of the "soon" window, inclusive: an expiry 30 days away is still SOON in
 * expiryStatusOf, while 31 days is OK.
 */
private const val SOON_DAYS = 30L

/**
 * Driver's documents: each document with its expiry shown as a status pill, sorted so
 * what needs action sits at the top; the upload action docks at the bottom.
 */
@Composable
fun DocumentsScreen(vm: DocumentsViewModel, onSessionExpired: () -> Unit, onBack: (() -> Unit)? = null) {
    // Lifecycle-aware collection stops gathering state while the screen is below STARTED, so every
    // field read below reflects the latest emitted DocumentsUiState.
    val state by vm.state.collectAsStateWithLifecycle()

    // Re-fetch whenever the screen is resumed.
    RefreshOnResume { vm.load() }

    val context = LocalContext.current
    // Taken here in composition so the picker callback can hand it to vm.upload, which needs it to
    // open the picked content URI.
    val resolver = context.contentResolver
    val snackbar = remember { SnackbarHostState() }

    // Keyed on the flag, so the effect reruns only when sessionExpired changes, and it calls
    // onSessionExpired only when the new value is true.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }

    // Photo picker — the OS photo picker (PickVisualMedia), not a file manager.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) vm.upload(uri, resolver)
    }

    // Resolved during composition because stringResource is composable and cannot be called inside
    // the LaunchedEffect coroutine below.
    val uploadedMessage = stringResource(R.string.documents_upload_success)
    // showSnackbar suspends until the snackbar is dismissed or times out, so
    // vm.dismissUploadResult runs only after the message has been shown.
    LaunchedEffect(state.uploadDone) {
        if (state.uploadDone) {
            snackbar.showSnackbar(uploadedMessage)
            vm.dismissUploadResult()
        }
    }

    // The subtitle is recomputed from state on each recomposition, so it follows reloads and
    // expiry changes without extra wiring.
    ScreenScaffold(
        title = stringResource(R.string.documents_title),
        onBack = onBack,
        onRefresh = vm::load,
        subtitle = documentsSubtitle(state),
    ) {
        // The outer Box lets the SnackbarHost overlay the bottom of the content instead of taking
        // a place in the column.
        Box(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxSize()) {
                // weight(1f) gives the list all height left over after the footer, which keeps the
                // upload footer pinned to the bottom however long the list is.
                Box(Modifier.weight(1f).fillMaxWidth()) {
                    when {
                        // The spinner shows only while nothing has loaded yet; on a reload with
                        // documents already present, the list stays on screen instead.
                        state.documents.isEmpty() && state.loading -> Box(
                            Modifier.fillMaxWidth().padding(40.dp),
                            contentAlignment = Alignment.Center,
                        ) { CircularProgressIndicator(color = SysaFen.colors.accent) }

                        // Reached when loading has finished, or not started, and the list is still
                        // empty.
                        state.documents.isEmpty() -> Text(
                            stringResource(R.string.documents_empty),
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 24.dp),
                            style = MaterialTheme.typography.bodyMedium,
                            color = SysaFen.colors.label2,
                        )

                        else -> DocumentsList(state)
                    }
                }
                // Both the upload and retry actions open the same image-only picker; a cancelled
                // pick gives a null URI, which the picker callback ignores.
                UploadFooter(
                    uploading = state.uploading,
                    message = state.uploadError,
                    onUpload = {
                        pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                    },
                    // The failure card's "Try again" re-opens the picker.
                    onTryAgain = {
                        pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                    },
                    // "Back to the documents list" dismisses the failure and surfaces the doc rows.
                    onBackToList = { vm.dismissUploadResult() },
                )
            }
            SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter))
        }
    }
}

/** The documents sorted so those needing attention come first, one grouped row each. */
@Composable
internal fun DocumentsList(state: DocumentsUiState) {
    // Sorts by the declaration order of DocExpiry, ascending, so that enum's order decides which
    // rows come first; sortedBy is stable, so documents with the same state keep their incoming
    // order.
    val sorted = state.documents.sortedBy { DocExpiry.of(it.expiryState).ordinal }
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = SCREEN_PADDING,
            end = SCREEN_PADDING,
            top = 4.dp,
            bottom = 28.dp,
        ),
    ) {
        // The document type is the item key, so each type may appear only once in the list;
        // LazyColumn rejects duplicate keys.
        itemsIndexed(sorted, key = { _, d -> d.type }) { index, doc ->
            DocumentRow(doc, index, sorted.size)
        }
    }
}

/**
 * The bottom-docked upload action. When [message] is set, a red-tinted failure card with
 * "Try again" / "Back to the documents list" actions sits above the upload button.
 * The upload button is disabled and shows a spinner while [uploading].
 */
@Composable
internal fun UploadFooter(
    uploading: Boolean,
    message: String?,
    onUpload: () -> Unit,
    onTryAgain: () -> Unit,
    onBackToList: () -> Unit,
) {
    // The failure card and the button share one column, so the card pushes the button down instead
    // of overlapping it.
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        // A non-null message is the only condition for the failure card; an empty string would
        // still show the card.
        if (message != null) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(Radius.card))
                    .background(SysaFen.colors.redSoft)
                    .border(1.dp, SysaFen.colors.red.copy(alpha = 0.3f), RoundedCornerShape(Radius.card))
                    .padding(14.dp),
            ) {
                Text(message, style = MaterialTheme.typography.bodyMedium, color = SysaFen.colors.label)
                Gap(10)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    TextButton(onClick = onTryAgain) {
                        Text(stringResource(R.string.documents_try_again))
                    }
                    TextButton(onClick = onBackToList) {
                        Text(stringResource(R.string.documents_back_to_list))
                    }
                }
            }
            Gap(12)
        }
        // Disabled colours keep the onAccent content colour, so the spinner and "uploading" text
        // stay readable on the faded button.
        Button(
            onClick = onUpload,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = !uploading,
            shape = RoundedCornerShape(Radius.button),
            colors = ButtonDefaults.buttonColors(
                containerColor = SysaFen.colors.accent,
                contentColor = SysaFen.colors.onAccent,
                disabledContainerColor = SysaFen.colors.accent.copy(alpha = 0.55f),
                disabledContentColor = SysaFen.colors.onAccent,
            ),
        ) {
            // The spinner replaces the camera icon rather than sitting beside it, so the button
            // height and layout stay the same in both states.
            if (uploading) {
                CircularProgressIndicator(
                    Modifier.size(18.dp),
                    color = SysaFen.colors.onAccent,
                    strokeWidth = 2.dp,
                )
                Spacer(Modifier.width(10.dp))
                Text(stringResource(R.string.documents_uploading), style = MaterialTheme.typography.labelLarge)
            } else {
                Icon(Icons.Default.AddAPhoto, contentDescription = null, modifier = Modifier.size(19.dp))
                Spacer(Modifier.width(10.dp))
                Text(stringResource(R.string.documents_upload), style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}

/**
 * Maps daysUntil's result to a status: null gives UNKNOWN, -3 gives EXPIRED, 0 (expiring today)
 * and 30 give SOON, 45 gives OK.
 */
fun expiryStatusOf(expiresAt: String?): ExpiryStatus =
    when (val days = daysUntil(expiresAt)) {
        null -> ExpiryStatus.UNKNOWN
        in Long.MIN_VALUE..-1L -> ExpiryStatus.EXPIRED
        in 0..SOON_DAYS -> ExpiryStatus.SOON
        else -> ExpiryStatus.OK
    }

/** One document as a row in the grouped card: badge + type/name + expiry pill. */
@Composable
internal fun DocumentRow(doc: DocumentItem, index: Int, count: Int) {
    // Derived once per row and reused by every helper below, so badge, date colour and pill always
    // agree on one state.
    val expiry = DocExpiry.of(doc.expiryState)
    GroupedItem(index = index, count = count, inset = ICON_ROW_INSET) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 13.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconBadge(
                icon = badgeIcon(expiry),
                tint = badgeTint(expiry),
                ground = badgeGround(expiry),
            )
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                // The type code is translated via the shared layer (raw value when no label
                // is known); a non-blank document name is shown first, the type below it.
                val typeLabel = labelOrRaw(doc.type, DomainLabels.documentTypeRes(doc.type))
                // A null, empty or blank name falls back to the type label, so the first line is
                // never blank.
                val primary = doc.name?.takeIf { it.isNotBlank() } ?: typeLabel
                Text(primary, style = MaterialTheme.typography.titleSmall, color = SysaFen.colors.label)
                // The type line shows only when the name was used; if the name's text happens to
                // equal the type label, the second line is skipped too.
                if (primary != typeLabel) {
                    Text(typeLabel, style = MaterialTheme.typography.labelSmall, color = SysaFen.colors.label2)
                }
                // The expiry line is skipped entirely when shownExpiry is null; with a date, it is
                // coloured by state and falls back to label2 for valid or unknown documents.
                doc.shownExpiry?.let { date ->
                    Spacer(Modifier.height(3.dp))
                    Text(
                        stringResource(R.string.documents_expires_on, date),
                        style = MaterialTheme.typography.bodySmall,
                        color = dateColor(expiry) ?: SysaFen.colors.label2,
                    )
                }
            }
            Spacer(Modifier.width(10.dp))
            // The pill text takes expiresInDays from the document, not from daysUntil, so the
            // count shown is whatever the state supplies.
            StatusPill(
                text = pillLabel(expiry, doc.expiresInDays),
                tone = pillTone(expiry),
                ground = pillGround(expiry),
            )
        }
    }
}

@Composable
private fun badgeTint(expiry: DocExpiry): Color = when (expiry) {
    DocExpiry.EXPIRED -> SysaFen.colors.red
    DocExpiry.EXPIRING_SOON -> SysaFen.colors.orange
    else -> SysaFen.colors.label
}

@Composable
private fun badgeGround(expiry: DocExpiry): Color = when (expiry) {
    DocExpiry.EXPIRED -> SysaFen.colors.redSoft
    DocExpiry.EXPIRING_SOON -> SysaFen.colors.orange.copy(alpha = 0.12f)
    else -> SysaFen.colors.ground
}

@Composable
private fun pillTone(expiry: DocExpiry): Color = when (expiry) {
    DocExpiry.EXPIRED -> SysaFen.colors.red
    DocExpiry.EXPIRING_SOON -> SysaFen.colors.orange
    DocExpiry.VALID -> SysaFen.colors.green
    DocExpiry.UNKNOWN -> SysaFen.colors.label2
}

@Composable
private fun pillGround(expiry: DocExpiry): Color = when (expiry) {
    DocExpiry.EXPIRED -> SysaFen.colors.redSoft
    DocExpiry.EXPIRING_SOON -> SysaFen.colors.orange.copy(alpha = 0.12f)
    DocExpiry.VALID -> SysaFen.colors.green.copy(alpha = 0.10f)
    DocExpiry.UNKNOWN -> SysaFen.colors.ground
}

@Composable
private fun pillLabel(expiry: DocExpiry, daysLeft: Int?): String = when (expiry) {
    DocExpiry.EXPIRED -> stringResource(R.string.doc_state_expired)
    DocExpiry.VALID -> stringResource(R.string.doc_state_valid)
    DocExpiry.UNKNOWN -> stringResource(R.string.doc_state_unknown)
    // Without a usable (non-negative) day count, fall back to the plain label.
    DocExpiry.EXPIRING_SOON -> daysLeft?.takeIf { it >= 0 }
        ?.let { stringResource(R.string.doc_state_soon_days, it) }
        ?: stringResource(R.string.doc_state_soon)
}

/**
 * A plain function, not composable, because it only picks a vector and reads no theme values.
 */
private fun badgeIcon(expiry: DocExpiry): ImageVector = when (expiry) {
    DocExpiry.EXPIRED -> Icons.Default.EventBusy
    DocExpiry.EXPIRING_SOON -> Icons.Default.Schedule
    DocExpiry.VALID -> Icons.Default.Description
    DocExpiry.UNKNOWN -> Icons.Default.HelpOutline
}

/** State-aware date colour: expired red, expiring-soon orange, otherwise default. */
@Composable
private fun dateColor(expiry: DocExpiry): Color? = when (expiry) {
    DocExpiry.EXPIRED -> SysaFen.colors.red
    DocExpiry.EXPIRING_SOON -> SysaFen.colors.orange
    else -> null
}

/** Date patterns tried, in order, when parsing an expiry date. */
private val ACCEPTED_FORMATS = listOf("yyyy-MM-dd", "dd/MM/yyyy", "yyyy/MM/dd", "dd-MM-yyyy")

/**
 * Day distance from today's local midnight to a calendar expiry date, or null when it is
 * absent or unparseable. The distance is rounded to the nearest whole day.
 */
fun daysUntil(expiresAt: String?): Long? {
    // Trims before the emptiness check, so a null, empty or whitespace-only string returns null.
    val raw = expiresAt?.trim().orEmpty()
    if (raw.isEmpty()) return null
    // Patterns are tried in list order and the first successful parse wins; a ParseException is
    // caught by runCatching and moves on to the next pattern. With isLenient false, out-of-range
    // fields such as month 13 fail the pattern, and text left after a matched date is ignored by
    // parse.
    val millis = ACCEPTED_FORMATS.firstNotNullOfOrNull { format ->
        runCatching { SimpleDateFormat(format, Locale.US).apply { isLenient = false }.parse(raw) }.getOrNull()
    }?.time ?: return null
    // Today's local midnight in the default time zone; SimpleDateFormat also parses in the default
    // zone, so both ends are comparable.
    val today = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    // Both ends sit at local midnight in the default time zone, so the difference is whole days
    // give or take a daylight-saving hour, which rounding absorbs. Expiry tomorrow gives
    // 86_400_000 / 86_400_000 = 1, today gives 0 and yesterday gives -1.
    return Math.round((millis - today) / 86_400_000.0)
}

/** Counts for the header subtitle. */
@Composable
private fun documentsSubtitle(state: DocumentsUiState): String? {
    // No subtitle for an empty list, so the header shows no count of zero.
    if (state.documents.isEmpty()) return null
    // Counts every document whose DocExpiry reports needsAttention, over the unsorted list.
    val attention = state.documents.count { DocExpiry.of(it.expiryState).needsAttention }
    // Example: 5 documents with 2 needing attention give the attention string with 5 and 2; with
    // none needing attention, only the total of 5 is shown.
    return if (attention > 0) {
        stringResource(R.string.documents_count_attention, state.documents.size, attention)
    } else {
        stringResource(R.string.documents_count, state.documents.size)
    }
}
