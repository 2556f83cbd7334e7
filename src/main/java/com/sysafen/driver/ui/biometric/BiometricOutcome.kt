package com.sysafen.driver.ui.biometric

import javax.crypto.Cipher

/**
 * Wyniki weryfikacji biometrycznej.
 */
sealed interface BiometricOutcome {
    /** Sukces — [cipher] odblokowany przez biometrię. */
    class Success(val cipher: Cipher) : BiometricOutcome

    /** Biometria zakończyła się brakiem sukcesu. */
    data object Failed : BiometricOutcome

    /** Użytkownik przerwał dialog. */
    data object Cancelled : BiometricOutcome

    /** Lockout (zbyt wiele prób). */
    data object LockedOut : BiometricOutcome

    /** Urządzenie nie ma żadnego mechanizmu biometrycznego. */
    data object NoHardware : BiometricOutcome

    /** Sprzęt jest, ale brak enrollowanej biometrii. */
    data object NotEnrolled : BiometricOutcome

    /** Sprzęt chwilowo niedostępny. */
    data object Unavailable : BiometricOutcome

    /** Klucz biometryczny został unieważniony. */
    data object KeyInvalidated : BiometricOutcome
}
