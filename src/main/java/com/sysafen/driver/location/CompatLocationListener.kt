/*
 * Supplies empty bodies for the status and provider enable/disable callbacks of LocationListener,
 * so subclasses only need to implement onLocationChanged.
 */
package com.sysafen.driver.location

import android.location.LocationListener
import android.os.Bundle

@Suppress("DEPRECATION")
internal abstract class CompatLocationListener : LocationListener {
    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
    override fun onProviderEnabled(provider: String) = Unit
    override fun onProviderDisabled(provider: String) = Unit
}
