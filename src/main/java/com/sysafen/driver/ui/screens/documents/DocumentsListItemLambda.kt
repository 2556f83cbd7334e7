/*
 * Renders one lazy list row by looking up the item at the given index and passing it, that index
 * and the sorted list's size to DocumentRow.
 */
package com.sysafen.driver.ui.screens.documents

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Draws one row of the documents list.
internal class DocumentsListItemLambda(
    private val items: List<DocumentItem>,
    private val sorted: List<DocumentItem>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val doc = items[index]
        DocumentRow(doc, index, sorted.size)
    }
}
