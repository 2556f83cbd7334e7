/*
 * Returns the view model's load method as a plain callback.
 */
package com.sysafen.driver.ui.screens.advances

internal fun AdvancesLoadAction(vm: AdvancesViewModel): () -> Unit = vm::load
