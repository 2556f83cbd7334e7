/*
 * Adapts a per-item key function into an index-based lookup over the items list.
 */
package com.sysafen.driver.ui.screens.tickets

private class ItemKeyOf(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
