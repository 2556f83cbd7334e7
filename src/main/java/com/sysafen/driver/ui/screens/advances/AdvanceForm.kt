/*
 * Holds the advance form's text inputs and derives the flags that decide whether it can be
 * submitted.
 */
package com.sysafen.driver.ui.screens.advances

data class AdvanceForm(
    val open: Boolean = false,
    val amount: String = "",
    val date: String = "",
    val reason: String = "",
    val submitting: Boolean = false,
    val error: String? = null,
    val errorRes: Int? = null,
) {
    /**
     * Null when the trimmed amount, passed through foldDigits, does not parse as a number.
     */
    val amountValue: Double? get() = foldDigits(amount.trim()).toDoubleOrNull()
    /**
     * An unparsable amount counts as 0.0, so it is invalid.
     */
    val amountValid: Boolean get() = (amountValue ?: 0.0) > 0.0
    val reasonValid: Boolean get() = reason.isNotBlank()
    val canSubmit: Boolean
        get() = amountValid && reasonValid && date.isNotBlank() && !submitting
}
