/*
 * Turns a per-item key function into a lookup by index into items.
 */
package com.sysafen.driver.ui.screens.tickets

class ItemKeyMapper(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
