/*
 * Pairs one attendance status kind with its rows for display.
 */
package com.sysafen.driver.ui.screens.manager

data class TodayGroup(val kind: TodayGroupKind, val rows: List<TodayRow>)
