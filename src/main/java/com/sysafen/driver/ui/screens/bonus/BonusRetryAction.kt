package com.sysafen.driver.ui.screens.bonus

/** Bound retry action; reloads the bonus data. */
internal class RetryAction(private val viewModel: BonusViewModel) : () -> Unit {
    /**
     * Retry reuses load() rather than refresh().
     */
    override fun invoke() = viewModel.load()
}
