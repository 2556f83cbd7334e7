package com.sysafen.driver.ui.screens.documents

// Content type of each documents list row; every row has no content type.
internal class DocumentsListContentTypeLambda(
    private val items: List<DocumentItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still fails for an out-of-range index, just as in the key and item lambdas.
        items[index]
        return null
    }
}
