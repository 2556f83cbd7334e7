package com.sysafen.driver.ui.screens.bonus

/** Bound action that refreshes the bonus data. */
internal class RefreshAction(private val viewModel: BonusViewModel) : () -> Unit {
    /**
     * This calls refresh(), unlike LoadAction and RetryAction, which call load().
     */
    override fun invoke() = viewModel.refresh()
}
