package com.sysafen.driver.ui.screens.bonus

/** Bound action that (re)loads the bonus data. */
internal class LoadAction(private val viewModel: BonusViewModel) : () -> Unit {
    /**
     * This makes the same load() call as RetryAction, not refresh().
     */
    override fun invoke() = viewModel.load()
}
