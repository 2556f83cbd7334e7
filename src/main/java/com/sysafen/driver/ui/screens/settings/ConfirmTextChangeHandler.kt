package com.sysafen.driver.ui.screens.settings

/** Ô gõ chữ xác nhận → [SettingsViewModel.onConfirmTextChange]. */
internal fun ConfirmTextChangeHandler(viewModel: SettingsViewModel): (String) -> Unit =
    viewModel::onConfirmTextChange
