/*
 * Builds an ordered list of label/value string pairs and draws them in one card, with dividers
 * between rows. When the ladder is empty, the tier and target rows come first, then the driver
 * type and platform rows. The Column with its optional gap is emitted only when the list ends up
 * non-empty.
 */
package com.sysafen.driver.ui.screens.bonus

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.BonusProgressDto
import com.sysafen.driver.data.remote.BonusTierDto
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.labels.DomainLabels
import com.sysafen.driver.ui.labels.labelOrRaw

/**
 * Context breakdown (driver type, platform) and, when the ladder is empty,
 * current/next tier and contract target rows taken from the DTO. Only
 * rendered when at least one row has data.
 */
@Composable
internal fun LazyItemScope.DetailsItem(ladder: List<BonusTierDto>, bonus: BonusProgressDto, arabic: Boolean) {
    // Row order follows the add calls. For example, an empty ladder with no contract target, a
    // blank driver type and platform "x" gives three rows: current tier, next tier and platform.
    val rows = buildList {
        // With a non-empty ladder, only the driver type and platform rows can appear.
        if (ladder.isEmpty()) {
            val currentTier: BonusTierDto? = bonus.currentTier
            // Both tier rows are always added in this branch, each with a fallback text for a null
            // tier. So an empty ladder always yields at least two rows.
            add(Pair(
                stringResource(R.string.bonus_current_tier),
                currentTier?.let { name(it, arabic) } ?: stringResource(R.string.bonus_no_current_tier)))
            val nextTier: BonusTierDto? = bonus.nextTier
            // A tier without a name ("\u2014") is shown by its threshold instead.
            add(Pair(
                stringResource(R.string.bonus_next_tier),
                nextTier?.let { tier -> name(tier, arabic).let { if (it == "\u2014") stringResource(R.string.bonus_next_tier_at, tier.threshold) else it } }
                    ?: stringResource(R.string.bonus_top_tier)))
            // The target row is added only when contractTarget is non-null, and its value is
            // formatted into the orders string.
            bonus.contractTarget?.let {
                add(Pair(
                    stringResource(R.string.bonus_contract_target),
                    stringResource(R.string.bonus_target_orders, it)))
            }
        }
        // Blank strings count as missing, just like null, so no row is added for them.
        val driverType: String? = bonus.driverType?.takeIf { it.isNotBlank() }
        if (driverType != null) {
            add(Pair(stringResource(R.string.bonus_driver_type), labelOrRaw(driverType, DomainLabels.vehicleTypeRes(driverType))))
        }
        val platform: String? = bonus.platform?.takeIf { it.isNotBlank() }
        if (platform != null) {
            add(Pair(stringResource(R.string.bonus_platform), labelOrRaw(platform, DomainLabels.platformRes(platform))))
        }
    }
    // This return is reachable only with a non-empty ladder and no usable driver type or platform.
    // In that case nothing is emitted, not even the gap.
    if (rows.isEmpty()) return
    Column {
        // The 12 gap is added only when a ladder is present. With an empty ladder the card starts
        // without it.
        if (ladder.isNotEmpty()) Gap(space = 12)
        PaperCard { rows.forEachIndexed { i, (label, value) ->
            if (i > 0) RowDivider()
            DataRow(label, value)
        } }
    }
}
