/*
 * Renders the monthly bonus screen from a view model's state flow. BonusScreen collects that
 * state, refreshes when the screen resumes and reports session expiry to its caller. It then lets
 * the first matching state flag choose the body. The content body is a lazy list of a hero, an
 * optional tier ladder, record rows, a reset hint and a note. ProgressPanel and TierLadder both
 * get tier labels from name(), which returns "—" when a tier has no usable name; both then fall
 * back to threshold text.
 */
package com.sysafen.driver.ui.screens.bonus

import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.BonusProgressDto
import com.sysafen.driver.data.remote.BonusTierDto
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.labels.DomainLabels
import com.sysafen.driver.ui.labels.labelOrRaw
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen
import kotlin.math.roundToInt

/**
 * Monthly bonus screen: a hero with the achieved figure and progress toward the next tier, the tier
 * ladder (plus the contract target as a final step), the record rows, the reset hint and the
 * no-money note. Header, back and refresh always render; only the body switches between
 * loading / offline / error / unavailable / content ([BonusUiState]).
 */
@Composable
fun BonusScreen(vm: BonusViewModel, onSessionExpired: () -> Unit, onBack: (() -> Unit)? = null) {
    // Collection runs only while the lifecycle is at least STARTED, so a screen in the background
    // does not recompose.
    val ui by vm.state.collectAsStateWithLifecycle()
    val rtl = AppLocale.isRtl()
    // Resume and pull-to-refresh call refresh. The header refresh button and every retry button
    // call load instead.
    RefreshOnResume(vm::refresh)
    // The effect is keyed on the flag, so it restarts whenever the flag changes and calls back
    // only when the flag becomes true. If the flag is already true on first composition, it fires
    // once.
    LaunchedEffect(ui.sessionExpired) { if (ui.sessionExpired) onSessionExpired() }

    ScreenScaffold(
        title = stringResource(R.string.bonus_title),
        onBack = onBack,
        onRefresh = vm::load,
        // Platform name as a localized label when one is known, else the raw value.
        subtitle = ui.bonus?.platform?.takeIf { it.isNotBlank() }?.let { labelOrRaw(it, DomainLabels.platformRes(it)) },
    ) { pad ->
        Box(Modifier.fillMaxSize().padding(pad), contentAlignment = Alignment.TopStart) {
            // Branch order sets priority. If loading and failed are both true, the spinner shows.
            // Content shows only when no flag is set.
            when {
                ui.loading -> LoadingState()
                ui.offline -> OfflineState(ui.error, onRetry = vm::load)
                // The message comes from the server's error text first, then the state's string
                // resource, then the generic bonus error.
                ui.failed -> ErrorState(ui.error ?: stringResource(ui.errorRes ?: R.string.bonus_error), onRetry = vm::load)
                // Bonus unavailable: explain why instead of showing the content.
                ui.unavailable -> EmptyState(
                    stringResource(R.string.money_unavailable),
                    stringResource(bonusUnavailableRes(ui.bonus?.reason)),
                )
                else -> Refreshable(ui.refreshing, onRefresh = vm::refresh) {
                    // rtl is read once at screen level and passed down, so every tier label uses
                    // the same language choice.
                    BonusContent(ui, rtl)
                }
            }
        }
    }
}

@Composable
internal fun BonusContent(state: BonusUiState, rtl: Boolean) {
    // Returns early when there is no bonus object, so the content branch renders an empty body
    // instead of crashing.
    val bonus = state.bonus ?: return
    // Every item has a fixed string key, so the list keeps item identity and scroll position
    // across refreshes.
    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = SCREEN_PADDING, top = 16.dp, end = SCREEN_PADDING, bottom = 32.dp),
    ) {
        // (1) Hero.
        item(key = "hero") { ProgressItem(bonus, state, rtl) }

        // (2) Tier ladder, only when the platform has tiers.
        val tiers = bonus.tiers ?: emptyList()
        // A null tier list counts as empty. The ladder is then skipped, but the record rows still
        // receive the empty list.
        if (tiers.isNotEmpty()) {
            item(key = "ladder") { TierLadder(tiers, bonus.contractTarget, bonus.contractTargetReached, rtl) }
        }

        // (3) Records.
        item(key = "rows") { DetailsItem(tiers, bonus, rtl) }

        // (4) Reset hint.
        item(key = "reset") { ResetItem(bonus) }

        // (5) No-money note (always rendered).
        item(key = "no_money") { BonusNoMoneyNote() }
    }
}

/* ──────────────────────────────── Progress panel ──────────────────────────────── */

@Composable
internal fun ProgressPanel(orders: Int, next: BonusTierDto?, progress: Float?, rtl: Boolean) {
    // Shows the orders figure and an optional percent. Below them comes either the runway to the
    // next tier or the top-tier note.
    val c = SysaFen.colors
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(Radius.button)).background(c.card)
            .padding(horizontal = 18.dp, vertical = 20.dp),
    ) {
        Text(
            stringResource(R.string.bonus_achieved),
            color = c.label2, style = MaterialTheme.typography.bodySmall,
        )
        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                orders.toString(),
                color = c.label, style = MaterialTheme.typography.displayLarge,
            )
            if (progress != null) {
                Spacer(Modifier.width(10.dp))
                // progress is a fraction, rounded to a whole percent. For example, 0.456 becomes
                // 45.6 and shows as 46.
                Text(
                    stringResource(R.string.bonus_percent, (progress * 100).roundToInt()),
                    color = c.green, style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(bottom = 6.dp),
                )
            }
        }

        // The runway needs both values. If progress is known but there is no next tier, the
        // top-tier note shows.
        if (progress != null && next != null) {
            Spacer(Modifier.height(14.dp))
            ProgressTrack(progress)
            Spacer(Modifier.height(8.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                // "—" means both names are blank. In that case the label becomes the threshold
                // text, for example the next tier's text at 200.
                val nextLabel = name(next, rtl).takeIf { it != "—" }
                    ?: stringResource(R.string.bonus_next_tier_at, next.threshold)
                Text(
                    nextLabel,
                    color = c.label2, style = MaterialTheme.typography.bodySmall,
                )
                // A negative remaining count is clamped, so -3 shows as 0. A null count shows a
                // dash in the neutral colour.
                val left = next.remaining?.let { maxOf(0, it) }
                Text(
                    left?.let { stringResource(R.string.bonus_remaining, it) } ?: "—",
                    color = if (left != null) c.accent else c.label2, style = MaterialTheme.typography.bodySmall,
                )
            }
        } else {
            // No next tier or no progress: show the top-tier note instead of the runway.
            Spacer(Modifier.height(10.dp))
            Text(
                stringResource(R.string.bonus_top_tier),
                color = c.green, style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/** Progress runway: accent fill over a neutral track, never thinner than 2%. */
@Composable
private fun ProgressTrack(progress: Float) {
    val c = SysaFen.colors
    Box(
        Modifier.fillMaxWidth().height(8.dp).clip(RoundedCornerShape(999.dp)).background(c.fill),
    ) {
        // The fill is at least 2% wide, so zero progress still shows a sliver. For example, 0.005
        // becomes 0.02, while 0.4 fills 40% of the track.
        Box(
            Modifier.fillMaxWidth(progress.coerceAtLeast(0.02f)).height(8.dp)
                .clip(RoundedCornerShape(999.dp)).background(c.accent),
        )
    }
}

/* ────────────────────────────── Monthly-achievements tier ladder ────────────────────────────── */

/** Vertical timeline of tiers: a reached tier is a green ✓, the first unreached one is highlighted
 *  and shows how many are left, later tiers are muted. When the contract has a target, it is
 *  appended as the final step. */
@Composable
internal fun TierLadder(tiers: List<BonusTierDto>, contractTarget: Int?, contractTargetReached: Boolean?, rtl: Boolean) {
    // Returns -1 when every tier is reached. No index equals -1, so no step is highlighted as
    // next.
    val firstUnreached = tiers.indexOfFirst { !it.reached }
    PaperCard {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 14.dp)) {
            tiers.forEachIndexed { i, t ->
                val raw = name(t, rtl)
                // When a tier has no name, its threshold text becomes the title and no subtitle is
                // shown. This avoids printing the threshold twice.
                val resolvedName = if (raw == "—") stringResource(R.string.bonus_next_tier_at, t.threshold) else raw
                val sub = if (raw == "—") null else stringResource(R.string.bonus_next_tier_at, t.threshold)
                // isLast is true only for the final tier, and only when there is no contract
                // target. That step then draws no connector below its node.
                TierStep(
                    title = resolvedName,
                    subtitle = sub,
                    reached = t.reached,
                    isNext = i == firstUnreached,
                    trailing = when {
                        // Trailing text has a fixed priority: reached comes first, then a clamped
                        // remaining count, then a dash.
                        t.reached -> Pair(stringResource(R.string.bonus_tier_reached), SysaFen.colors.green)
                        t.remaining != null -> Pair(
                            stringResource(R.string.bonus_remaining, maxOf(0, t.remaining)),
                            SysaFen.colors.accent,
                        )
                        else -> Pair("—", SysaFen.colors.label2)
                    },
                    isLast = i == tiers.lastIndex && contractTarget == null,
                )
            }
            // The contract target step is treated as reached only when the flag is exactly true,
            // so null counts as unreached. It is never marked next, and it has no trailing text
            // until reached.
            if (contractTarget != null) {
                TierStep(
                    title = stringResource(R.string.bonus_contract_target),
                    subtitle = stringResource(R.string.bonus_target_orders, contractTarget),
                    reached = contractTargetReached == true,
                    isNext = false,
                    trailing = if (contractTargetReached == true)
                        Pair(stringResource(R.string.bonus_target_reached), SysaFen.colors.green) else null,
                    isLast = true,
                )
            }
        }
    }
}

/**
 * Draws one timeline row: a status node with an optional connector, a weighted text column and
 * optional trailing text.
 */
@Composable
private fun TierStep(
    title: String,
    subtitle: String?,
    reached: Boolean,
    isNext: Boolean,
    trailing: Pair<String, Color>?,
    isLast: Boolean,
) {
    val c = SysaFen.colors
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
        // Timeline spine + status node.
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Node colour priority is reached (green), then next (soft accent), then neutral fill.
            Box(
                Modifier.size(22.dp).clip(RoundedCornerShape(999.dp))
                    .background(if (reached) c.green else if (isNext) c.accentSoft else c.fill),
                contentAlignment = Alignment.Center,
            ) {
                if (reached) {
                    Text("✓", color = c.card, style = MaterialTheme.typography.labelMedium)
                } else {
                    Box(Modifier.size(7.dp).clip(RoundedCornerShape(999.dp)).background(if (isNext) c.accent else c.label3))
                }
            }
            // The connector is green when this step is reached. It links to the following step, so
            // the last step omits it.
            if (!isLast) {
                Box(Modifier.width(2.dp).height(26.dp).background(if (reached) c.green else c.separator))
            }
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text all remaining width and pushes the trailing text to the row's
        // end. The bottom padding spaces out every step except the last.
        Column(Modifier.weight(1f).padding(bottom = if (isLast) 0.dp else 12.dp)) {
            Text(title, color = c.label, style = MaterialTheme.typography.bodyLarge)
            if (subtitle != null) Text(subtitle, color = c.label2, style = MaterialTheme.typography.bodySmall)
        }
        if (trailing != null) {
            Spacer(Modifier.width(10.dp))
            Text(trailing.first, color = trailing.second, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/** Tier name in the current locale, falling back to the other one; "—" when both are blank. */
internal fun name(dto: BonusTierDto, rtl: Boolean): String {
    // orEmpty plus isNotBlank maps null, empty and whitespace-only names to null, so the elvis
    // chain below can fall through.
    val ar = dto.nameAr.orEmpty().takeIf { it.isNotBlank() }
    val en = dto.nameEn.orEmpty().takeIf { it.isNotBlank() }
    // For example, with rtl true, a blank nameAr and nameEn "Gold", the result is "Gold". With
    // both names blank, the result is "—".
    return if (rtl) ar ?: en ?: "—" else en ?: ar ?: "—"
}
