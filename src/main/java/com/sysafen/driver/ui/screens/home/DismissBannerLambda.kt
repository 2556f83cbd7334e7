/*
 * Wraps HomeViewModel.dismissBanner as a function value, forwarding the string argument unchanged.
 */
package com.sysafen.driver.ui.screens.home

private class DismissBannerLambda(private val viewModel: HomeViewModel) : (String) -> Unit {
    override fun invoke(p1: String) {
        viewModel.dismissBanner(p1)
    }
}
