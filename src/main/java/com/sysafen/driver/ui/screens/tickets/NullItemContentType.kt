/*
 * Content-type function that returns null for every item it receives.
 */
package com.sysafen.driver.ui.screens.tickets

private object NullItemContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
