/*
 * Adapts an (index, item) key function into an index-only key provider by looking up the item at
 * that index first.
 */
package com.sysafen.driver.ui.screens.home

class HomeItemKeyLambda(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        // An index outside items throws IndexOutOfBoundsException before key is called.
        return key(p1, items[p1])
    }
}
