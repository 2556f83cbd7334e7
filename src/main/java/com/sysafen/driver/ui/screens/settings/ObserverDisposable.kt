/*
 * Builds the value a DisposableEffect returns. It removes the given observer from the owner's
 * lifecycle when the effect leaves composition or its keys change.
 */
package com.sysafen.driver.ui.screens.settings

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Gỡ observer khỏi lifecycle khi dispose. */
internal fun ObserverDisposable(
    owner: LifecycleOwner,
    observer: LifecycleEventObserver
): DisposableEffectResult =
    object : DisposableEffectResult {
        // Removes the observer from the lifecycle of the owner passed in, so that owner must be
        // the one the observer was added to.
        override fun dispose() { owner.lifecycle.removeObserver(observer) }
    }
