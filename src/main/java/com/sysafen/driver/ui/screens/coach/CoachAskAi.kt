/*
 * Wraps CoachViewModel.askAi as a (String) -> Unit callback, passing each text unchanged.
 */
package com.sysafen.driver.ui.screens.coach

private class CoachAskAi(
    private val viewModel: CoachViewModel,
) : (String) -> Unit {
    override fun invoke(text: String) = viewModel.askAi(text)
}
