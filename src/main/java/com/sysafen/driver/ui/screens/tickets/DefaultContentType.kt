/*
 * Function object that reports a null content type for any item.
 */
package com.sysafen.driver.ui.screens.tickets

object DefaultContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Void? = null
}
