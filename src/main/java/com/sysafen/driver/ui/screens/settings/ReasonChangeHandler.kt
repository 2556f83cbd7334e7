package com.sysafen.driver.ui.screens.settings

/** Nhập lý do → [SettingsViewModel.onReasonChange]. */
internal fun ReasonChangeHandler(viewModel: SettingsViewModel): (String) -> Unit =
    viewModel::onReasonChange
