/*
 * Lazy-list item content that renders the document warning card and calls onNavigate with the
 * "documents" route on click, followed by Gap(10).
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.ui.common.Gap

internal class DocumentWarningsItem(
    private val state: HomeUiState,
    private val onNavigate: (String) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(scope: LazyItemScope) {
        // The warnings come from the state captured at construction, so this item only shows newer
        // warnings once it is rebuilt with a new HomeUiState.
        val documents = state.documentWarnings
        DocumentWarningCard(documents = documents, onClick = { onNavigate("documents") })
        Gap(10)
    }
}
