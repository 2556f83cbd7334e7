/*
 * Maps every index to a null content type, whether the item is null or not.
 */
package com.sysafen.driver.ui.screens.tickets

private class IndexedItemContentTypeOf(
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = items[index]?.let { null }
}
