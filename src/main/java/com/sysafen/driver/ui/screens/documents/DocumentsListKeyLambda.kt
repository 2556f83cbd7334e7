package com.sysafen.driver.ui.screens.documents

// Key of each documents list row, computed from its index and item.
internal class DocumentsListKeyLambda(
    private val key: (Int, DocumentItem) -> Any,
    private val items: List<DocumentItem>,
) : (Int) -> Any {
    /**
     * index must be within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
