package com.sysafen.driver.ui.screens.settings

/** Nút xác nhận xóa → [SettingsViewModel.confirmDelete]. */
internal fun ConfirmDeleteAction(viewModel: SettingsViewModel): () -> Unit =
    viewModel::confirmDelete
