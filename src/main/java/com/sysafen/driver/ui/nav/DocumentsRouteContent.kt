/*
 * Renders DocumentsScreen with a DocumentsViewModel. DocumentsViewModelFactory builds that view
 * model from the container the first time the current ViewModelStoreOwner needs one, and later
 * compositions reuse it.
 */
package com.sysafen.driver.ui.nav

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.ui.screens.documents.DocumentsScreen
import com.sysafen.driver.ui.screens.documents.DocumentsViewModel

internal class DocumentsRouteContent(
    private val toLogin: () -> Unit,
    private val back: () -> Unit,
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke() {
        val vm = viewModel<DocumentsViewModel>(factory = DocumentsViewModelFactory(container))
        DocumentsScreen(vm, toLogin, back)
    }
}
