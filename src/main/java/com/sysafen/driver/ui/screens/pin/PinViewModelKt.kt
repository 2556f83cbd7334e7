@file:JvmName("PinViewModelKt")

package com.sysafen.driver.ui.screens.pin

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom

const val PIN_LENGTH = 4

const val MAX_ATTEMPTS = 5

internal fun newSalt(): String {
    val bytes = ByteArray(16)
    // 16 random bytes per salt, encoded with NO_WRAP so the stored string has no line breaks.
    SecureRandom().nextBytes(bytes)
    return Base64.encodeToString(bytes, Base64.NO_WRAP)
}

internal fun hashPin(pin: String, salt: String): String {
    // Salt first, then the digits. Never hashed alone — a bare SHA-256 of a 4-digit
    // PIN falls to a 10^4 table regardless of how well the stored value is encrypted.
    val digest = MessageDigest.getInstance("SHA-256")
    digest.update(salt.toByteArray())
    digest.update(pin.toByteArray())
    return Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
}

internal fun constantTimeEquals(a: String, b: String): Boolean {
    // Unequal lengths return early. Equal lengths are compared across every character with no exit
    // on the first mismatch.
    if (a.length != b.length) return false
    var diff = 0
    for (i in a.indices) diff = diff or (a[i].code xor b[i].code)
    return diff == 0
}
