/*
 * Function object that returns null as the key for any item.
 */
package com.sysafen.driver.ui.screens.tickets

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Void? = null
}
