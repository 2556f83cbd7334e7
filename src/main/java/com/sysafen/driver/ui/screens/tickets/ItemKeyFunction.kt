package com.sysafen.driver.ui.screens.tickets

/**
 * Maps a list index to the key of the item at that index.
 */
internal class ItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    /**
     * An index past the end of items throws, and key must never return null.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
