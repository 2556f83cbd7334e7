/*
 * Renders the hotel home screen from the view model's state flow and maps card tone tokens to
 * theme colors. HotelHomeScreen reloads through vm.load from three places: on resume, from the
 * scaffold's refresh action and from pull-to-refresh. It passes the state holder and the dialog
 * flag to HotelHomeScreenContent, which can open the end-of-shift dialog.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.common.EndShiftSummaryDialog
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.theme.SysaFen
import java.util.Locale

@Composable
fun HotelHomeScreen(vm: HotelHomeViewModel, onNavigate: (String) -> Unit, onSessionExpired: () -> Unit) {
    // The State object is kept alongside the delegate so it can be handed to the content
    // composable as-is.
    val uiState = vm.state.collectAsStateWithLifecycle()
    val state by uiState
    val arabic = AppLocale.isRtl()
    val colors = SysaFen.colors
    // The flag stays a MutableState object because the content composable receives this same
    // instance; setting it to true there shows the dialog here.
    val endShiftSummary = remember { mutableStateOf(false) }
    var showEndShiftSummary by endShiftSummary
    // Leave the screen once the session has expired.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }
    // Refresh whenever the screen resumes; pull-to-refresh stays available below via `Refreshable`.
    RefreshOnResume { vm.load() }

    if (showEndShiftSummary) {
        EndShiftSummaryDialog(
            workedMinutes = state.workedMinutes,
            scheduledRange = state.scheduledStart?.let { s -> state.scheduledEnd?.let { "$s — $it" } },
            hotelName = state.hotelName.ifBlank { "—" },
            onDismiss = { showEndShiftSummary = false },
            onCheckIn = { showEndShiftSummary = false; onNavigate("portal_checkin") },
        )
    }

    ScreenScaffold(
        title = stringResource(R.string.portal_tab_home),
        onRefresh = vm::load,
        roleLabel = state.hotelName.takeIf { it.isNotBlank() },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            when {
                // The full-screen loader appears only while loading with no cards; later reloads
                // keep the cards visible under the refresh indicator.
                state.loading && state.cards.isEmpty() -> LoadingState()
                else -> Refreshable(refreshing = state.loading, onRefresh = vm::load) {
                    HotelHomeScreenContent(colors, onNavigate, uiState, endShiftSummary, arabic)
                }
            }
        }
    }
}

/** Map a tone token to the home card tint. `primary` → brand accent. */
@Composable
internal fun hotelCardTint(tone: String): Color {
    val colors = SysaFen.colors
    // Trimming and lowercasing with Locale.ROOT make " Danger " match "danger" on any device
    // locale; an empty or unknown token falls through to gray.
    return when (tone.trim().lowercase(Locale.ROOT)) {
        "success" -> colors.green
        "danger" -> colors.red
        "primary" -> colors.accent
        "warning" -> colors.orange
        else -> colors.gray
    }
}
