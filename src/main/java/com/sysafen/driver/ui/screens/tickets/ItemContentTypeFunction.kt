package com.sysafen.driver.ui.screens.tickets

/** Maps a list index to the content type of the item at that index. */
internal class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * A null content type is allowed here, unlike the key.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
