package com.sysafen.driver.ui.screens.settings

/** Sang bước xác nhận → [SettingsViewModel.proceedToConfirm]. */
internal fun ProceedToConfirmAction(viewModel: SettingsViewModel): () -> Unit =
    viewModel::proceedToConfirm
