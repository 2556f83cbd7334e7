/*
 * Turns a content-type function on items into a lookup by list index.
 */
package com.sysafen.driver.ui.screens.tickets

private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
