package com.sysafen.driver.ui.screens.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.OrderDayDto
import com.sysafen.driver.data.remote.OrdersTotalsDto
import com.sysafen.driver.ui.common.FigureCard
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.screens.money.MoneyDates
import com.sysafen.driver.ui.screens.money.count
import com.sysafen.driver.ui.screens.money.hours
import java.util.Locale

/**
 * The range totals: orders, recorded days, hours and the daily average. Missing totals show "—"
 * in every figure.
 */
@Composable
internal fun OrdersSummary(totals: OrdersTotalsDto?) {
    Column(Modifier.fillMaxWidth()) {
        SectionLabel(stringResource(R.string.orders_section_summary))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            FigureCard(count(totals?.orders), stringResource(R.string.orders_total), Modifier.weight(1f))
            FigureCard(count(totals?.recordedDays), stringResource(R.string.orders_recorded_days), Modifier.weight(1f))
        }
        Gap(10)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            FigureCard(totals?.hours.hours(), stringResource(R.string.orders_hours_total), Modifier.weight(1f))
            FigureCard(
                totals?.avgOrdersPerRecordedDay?.let { String.format(Locale.US, "%.1f", it) } ?: count(null),
                stringResource(R.string.orders_avg),
                Modifier.weight(1f),
            )
        }
        Gap(10)
    }
}

/** True for the day dated today (yyyy-MM-dd, as [MoneyDates.today] gives it). */
internal val OrderDayDto.isToday: Boolean
    get() = date == MoneyDates.today()
