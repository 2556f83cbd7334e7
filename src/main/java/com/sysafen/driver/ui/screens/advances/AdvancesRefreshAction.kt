/*
 * Returns the view model's refresh method as a plain callback.
 */
package com.sysafen.driver.ui.screens.advances

internal fun AdvancesRefreshAction(vm: AdvancesViewModel): () -> Unit = vm::refresh
