package com.sysafen.driver.ui.nav

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.documents.DocumentsViewModel

/**
 * Always returns a DocumentsViewModel wired to the documents and auth repositories, whatever
 * modelClass is requested. The cast is only valid when the caller asks for DocumentsViewModel.
 */
class DocumentsViewModelFactory(private val container: AppContainer) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DocumentsViewModel(
            container.documentsRepository,
            container.authRepository,
        ) as T
}
