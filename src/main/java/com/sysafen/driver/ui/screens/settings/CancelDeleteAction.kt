package com.sysafen.driver.ui.screens.settings

/** Hủy xóa → [SettingsViewModel.cancelDelete]. */
internal fun CancelDeleteAction(viewModel: SettingsViewModel): () -> Unit =
    viewModel::cancelDelete
