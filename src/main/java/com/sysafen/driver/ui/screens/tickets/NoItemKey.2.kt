package com.sysafen.driver.ui.screens.tickets

/**
 * Key function that returns null for every item it is given.
 */
private object NoItemKey : (Any?) -> Any? {
    override fun invoke(ignore: Any?): Any? = null
}
