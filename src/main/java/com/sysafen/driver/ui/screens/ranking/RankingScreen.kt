/*
 * Shows the driver's ranking screen. It reads the view model's state in a lifecycle-aware way and
 * reloads on resume, on refresh or on retry. It calls the caller back once the session has
 * expired. One state view is chosen at a time (loading, offline, error, empty or content), and
 * content shows only the user's own rank plate.
 */
package com.sysafen.driver.ui.screens.ranking

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

@Composable
fun RankingScreen(vm: RankingViewModel, onSessionExpired: () -> Unit, onBack: (() -> Unit)? = null) {
    val state by vm.state.collectAsStateWithLifecycle()
    // remember(vm) keeps the same reload lambda across recompositions and makes a new one only
    // when the view model instance changes.
    RefreshOnResume(remember(vm) { { vm.load() } })
    // The effect is keyed on the flag, so it reruns only when sessionExpired changes and calls
    // onSessionExpired only when the new value is true, not on every recomposition.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }

    ScreenScaffold(title = stringResource(R.string.ranking_title), onBack = onBack, onRefresh = { vm.load() }) { pad ->
        Box(Modifier.fillMaxSize().padding(pad)) {
            // Branch order sets priority: loading hides everything else, and offline is checked
            // before the generic error, so its message is shown through the offline view. Empty is
            // reached only when there is no error.
            when {
                state.loading -> LoadingState()
                state.offline -> OfflineState(state.error) { vm.load() }
                // The non-null assertion rests on the branch condition that just checked error
                // against null.
                state.error != null -> ErrorState(state.error!!) { vm.load() }
                state.empty -> EmptyState(stringResource(R.string.ranking_empty_title), stringResource(R.string.ranking_empty_body))
                else -> RankingContent(state)
            }
        }
    }
}

@Composable
private fun RankingContent(state: RankingUiState) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp)
            .padding(top = 14.dp, bottom = 28.dp),
    ) {
        // When hasMyRank is false the scrolling column is left empty.
        if (state.hasMyRank) MyRankPlate(state)
    }
}

/** User's own standing: a flat card plate with the rank number and the order count. */
@Composable
private fun MyRankPlate(state: RankingUiState) {
    val data = state.data
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.button))
            .background(SysaFen.colors.card)
            .padding(horizontal = 20.dp, vertical = 20.dp)
    ) {
        Text(stringResource(R.string.ranking_your_rank), color = SysaFen.colors.label2, style = MaterialTheme.typography.labelSmall)
        Spacer(Modifier.height(4.dp))
        // Only a positive rank is shown. Null data, a null myRank, zero or a negative value all
        // fall back to the dash, so myRank 0 shows "—" and 3 shows "3".
        val rank = data?.myRank?.takeIf { it > 0 }?.toString() ?: "—"
        Row(verticalAlignment = Alignment.Bottom) {
            Text(rank, color = SysaFen.colors.label, style = MaterialTheme.typography.headlineLarge)
        }
        Spacer(Modifier.width(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(28.dp), verticalAlignment = Alignment.Top) {
            // The order count is turned into text through a string template.
            HeroStat(stringResource(R.string.ranking_orders), "${state.myOrders}")
        }
    }
}

@Composable
private fun HeroStat(label: String, value: String) {
    // Stacks the value above its label.
    Column {
        Text(value, color = SysaFen.colors.label, style = MaterialTheme.typography.titleMedium)
        Text(label, color = SysaFen.colors.label2, style = MaterialTheme.typography.labelSmall)
    }
}
