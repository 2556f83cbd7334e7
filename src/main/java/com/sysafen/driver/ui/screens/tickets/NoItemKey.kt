package com.sysafen.driver.ui.screens.tickets

/**
 * Default per-item lambda of the thread list's `items` call; always returns `null`.
 */
internal object NoItemKey : (Any?) -> Any? {
    /**
     * LazyList items treats null as no per-item value given.
     */
    override fun invoke(any: Any?): Any? = null
}
