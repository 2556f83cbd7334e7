/*
 * Turns a key function on items into a lookup by list index.
 */
package com.sysafen.driver.ui.screens.tickets

private class ItemKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
