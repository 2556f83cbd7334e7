/*
 * Builds the hotel employee's home screen as one vertically scrolling column: a header surface,
 * the shift hero card, conditional notice banners, a group of navigation rows and an optional
 * error line. Every value comes from a single State<HotelHomeUiState>, so each new state value
 * recomposes the column. Navigation leaves only through onNavigate with string route keys. Ending
 * a shift does not navigate; it flips the caller-owned showEndShiftSummary flag.
 * HotelHomeInsetContent lays out the rows through HotelHomeNavRow, which turns an optional route
 * into a click handler.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CloudQueue
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.sysafen.driver.R
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.HotelShiftHeroCard
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.ListRow
import com.sysafen.driver.ui.common.NoticeBanner
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.theme.LocalSysaFenColors
import com.sysafen.driver.ui.theme.SysaFenColors

/**
 * Colors arrive here as a parameter for the banners and error text, but HotelHomeNavRow reads
 * LocalSysaFenColors instead, so passing a different palette here does not recolor the rows.
 */
@Composable
internal fun HotelHomeScreenContent(
    colors: SysaFenColors,
    onNavigate: (String) -> Unit,
    state: State<HotelHomeUiState>,
    showEndShiftSummary: MutableState<Boolean>,
    arabic: Boolean,
) {
    // verticalScroll comes before padding in the chain, so the horizontal padding is applied to
    // the scrolled content rather than around the scroll area.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = SCREEN_PADDING)) {
        Gap(10)

        // Header card
        Surface(
            Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = colors.fill
        ) {
            // The header content gets the same state holder and navigation callback as the rest of
            // the screen, so it shares the same route keys.
            HotelHomeSurfaceContent(colors, onNavigate, state)
        }

        Gap(14)

        // Reading state.value for each argument subscribes this composable to every state change.
        // A blank hotel name becomes a dash, e.g. "  " shows "—". Check-in reuses the
        // portal_checkin route of the Map row, while onEndShift only sets showEndShiftSummary to
        // true and leaves showing the summary to whoever owns that flag.
        HotelShiftHeroCard(
            dayState = state.value.dayState,
            scheduledStart = state.value.scheduledStart,
            scheduledEnd = state.value.scheduledEnd,
            checkInAt = state.value.checkInAt,
            workedMinutes = state.value.workedMinutes,
            isInsideGeofence = state.value.isInsideGeofence,
            distanceM = state.value.distanceM,
            hotelName = state.value.hotelName.ifBlank { "—" },
            canCheckIn = state.value.canCheckIn,
            canCheckOut = state.value.canCheckOut,
            pendingSync = state.value.pendingSync,
            onCheckIn = { onNavigate("portal_checkin") },
            onEndShift = { showEndShiftSummary.value = true }
        )

        // The pending-sync and no-hotel checks are independent, so both banners can appear
        // together, stacked in this order, each with its own leading gap.
        if (state.value.pendingSync) {
            Gap(12)
            NoticeBanner(
                stringResource(R.string.hotel_pending_sync_in),
                Icons.Default.CloudQueue,
                colors.orange,
                colors.orangeSoft
            )
        }

        // Shown when no hotel is assigned.
        if (state.value.noHotel) {
            Gap(12)
            NoticeBanner(
                stringResource(R.string.hotel_home_no_hotel),
                Icons.Default.NotificationsActive,
                colors.red,
                colors.redSoft
            )
        }

        Gap(20)
        SectionLabel(stringResource(R.string.hotel_home_more))

        InsetGroup {
            HotelHomeInsetContent(state, arabic, onNavigate)
        }

        // The error is copied into a local so the null check smart-casts it. state.value is a
        // property of an interface and cannot be smart-cast directly.
        val err = state.value.error
        if (err != null) {
            Gap(14)
            Text(
                err,
                Modifier.fillMaxWidth(),
                color = colors.label3,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
        }

        Gap(32)
    }
}

/**
 * Hotel home "more" cells.
 */
@Composable
private fun HotelHomeInsetContent(
    state: State<HotelHomeUiState>,
    arabic: Boolean,
    onNavigate: (String) -> Unit,
) {
    // Titles come from string resources, but subtitles are hardcoded literals picked by the arabic
    // flag. Any language other than Arabic gets the Greek literal.
    HotelHomeNavRow(
        Icons.Default.AccessTime,
        stringResource(R.string.hotel_home_my_shifts),
        if (arabic) "مناوباتي القادمة" else "Απογραφή εξωτερικών υπηρεσιών",
        onNavigate,
        "portal_schedule"
    )
    HotelHomeNavRow(
        Icons.Default.Map,
        stringResource(R.string.hotel_home_checkin),
        if (arabic) "سجل حضوري وانصرافي" else "Καταγραφή / αναφορά επίσκεψης",
        onNavigate,
        "portal_checkin"
    )
    HotelHomeNavRow(
        Icons.Default.CalendarMonth,
        stringResource(R.string.hotel_home_leave),
        if (arabic) "إجازة، مرض إجازة مرض" else "Αιτήματα άδειας και ρεπό",
        onNavigate,
        "portal_leave"
    )
    HotelHomeNavRow(
        Icons.Default.AccountBalanceWallet,
        stringResource(R.string.hotel_home_payroll),
        if (arabic) "عرض رواتبي" else "Τι συμπεριλαμβάνεται και τι λείπει",
        onNavigate,
        "hotel_payroll"
    )
    HotelHomeNavRow(
        Icons.Default.Description,
        stringResource(R.string.hotel_home_docs),
        if (arabic) "العقد، العمولة، الهوية" else "Ιστορικό ανάθεσης και υπηρεσίας",
        onNavigate,
        "portal_documents"
    )
    // This is the last row in the group, so it drops the divider. Its subtitle is the employee's
    // name exactly as held in state, which may be empty.
    HotelHomeNavRow(
        Icons.Default.Person,
        stringResource(R.string.hotel_home_profile),
        state.value.name,
        onNavigate,
        "portal_profile",
        showDivider = false
    )
}

/**
 * route defaults to null. With null, a tap does nothing and trailing is passed as null instead of
 * an empty lambda. Every caller in this file passes a route, so each row here is clickable and
 * gets an empty trailing slot.
 */
@Composable
private fun HotelHomeNavRow(
    icon: ImageVector,
    title: String,
    sub: String,
    onNavigate: (String) -> Unit,
    route: String? = null,
    showDivider: Boolean = true,
) {
    // This reads colors from the composition local, not from a parameter, so it needs a
    // LocalSysaFenColors provider above it.
    val colors = LocalSysaFenColors.current
    // The icon's contentDescription is null, which marks it as decorative to accessibility
    // services, leaving the title and subtitle to describe the row. The icon background is the
    // same blue at 14% alpha, e.g. 0.14f applied to colors.blue.
    ListRow(
        title = title,
        subtitle = sub,
        iconBgColor = colors.blue.copy(alpha = 0.14f),
        iconTint = colors.blue,
        leading = { tint, size -> Icon(icon, null, tint = tint, modifier = Modifier.size(size)) },
        showDivider = showDivider,
        onClick = { route?.let(onNavigate) },
        trailing = if (route != null) {
            {}
        } else null
    )
}
