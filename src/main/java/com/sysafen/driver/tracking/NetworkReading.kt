/*
 * Connectivity snapshot; the online flag can drive tracking state, and the nullable type is only
 * reported.
 */
package com.sysafen.driver.tracking

data class NetworkReading(val online: Boolean, val type: String?)
