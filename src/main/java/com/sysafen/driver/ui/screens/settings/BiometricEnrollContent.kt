/*
 * Shows the fingerprint-enrolment hint in a security card column. The ColumnScope extension builds
 * a BiometricEnrollContent around the given context and invokes it with its own scope. A tap on
 * the row goes through the companion helper to launchBiometricEnroll with that same context.
 */
package com.sysafen.driver.ui.screens.settings

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.ui.screens.hotel.launchBiometricEnroll

/** The enrol-a-fingerprint hint of the security card. */
@Composable
internal fun ColumnScope.EnrollBiometricItem(context: Context) = BiometricEnrollContent(context).invoke(this)

private class BiometricEnrollContent(
    private val context: Context,
) {
    @Composable
    fun invoke(
        scope: ColumnScope,
    ) {
        // The click lambda captures the constructor's context, so enrolment is launched against
        // the context the item was built with.
        BiometricEnrollRow({ enrollBiometric(context) })
    }

    companion object {
        private fun enrollBiometric(context: Context) {
            launchBiometricEnroll(context)
        }
    }
}
