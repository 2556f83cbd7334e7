/*
 * Retry reuses the view model's load, exactly like AdvancesLoadAction.
 */
package com.sysafen.driver.ui.screens.advances

internal fun AdvancesRetryAction(vm: AdvancesViewModel): () -> Unit = vm::load
