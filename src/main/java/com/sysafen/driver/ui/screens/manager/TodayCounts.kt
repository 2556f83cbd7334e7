/*
 * Builds the status counts, taking each from the DTO's counts block, else that list's size, else
 * zero; total has no list fallback, so null counts gives total 0.
 */
package com.sysafen.driver.ui.screens.manager

import com.sysafen.driver.data.remote.PortalManageTodayDto

data class TodayCounts(val present: Int = 0, val absent: Int = 0, val late: Int = 0, val onLeave: Int = 0, val total: Int = 0) {
    companion object {
        fun from(dto: PortalManageTodayDto): TodayCounts {
            val c = dto.counts
            return TodayCounts(
                present = c?.present ?: dto.present?.size ?: 0,
                absent = c?.absent ?: dto.absent?.size ?: 0,
                late = c?.late ?: dto.late?.size ?: 0,
                onLeave = c?.onLeave ?: dto.onLeave?.size ?: 0,
                total = c?.total ?: 0,
            )
        }
    }
}
