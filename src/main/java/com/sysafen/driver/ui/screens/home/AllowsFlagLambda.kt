/*
 * Wraps HomeViewModel.allows as a function value, passing the nullable string argument straight
 * through.
 */
package com.sysafen.driver.ui.screens.home

private class AllowsFlagLambda(private val viewModel: HomeViewModel) : (String?) -> Boolean {
    override fun invoke(p1: String?): Boolean {
        return viewModel.allows(p1)
    }
}
