package com.sysafen.driver.ui.screens.home

/**
 * Returns null for every index, so all home items share one content type.
 */
class HomeItemTypeLambda(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        items[p1]
        // Home cards set no content type.
        return null
    }
}
