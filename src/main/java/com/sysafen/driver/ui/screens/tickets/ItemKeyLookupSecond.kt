/*
 * Maps an index to the key the function gives for that item.
 */
package com.sysafen.driver.ui.screens.tickets

private class ItemKeyLookupSecond(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
