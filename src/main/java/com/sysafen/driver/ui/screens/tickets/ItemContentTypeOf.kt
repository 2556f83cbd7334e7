/*
 * Adapts a per-item content-type function into an index-based lookup over the items list.
 */
package com.sysafen.driver.ui.screens.tickets

private class ItemContentTypeOf(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
