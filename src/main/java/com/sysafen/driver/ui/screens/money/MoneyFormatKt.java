package com.sysafen.driver.ui.screens.money;

import util.ComposeNodeUpdater;

/**
 * Shared number formatting for money screens. Values are rendered as the
 * locale-invariant "147" / "147.50" (dot decimal separator, en-US).
 * Missing values render as an em dash.
 */
public final class MoneyFormatKt {

    /**
     * Shown for every null input below, so missing values look the same on all money screens.
     */
    public static final String DASH = "—";

    /** Fixed-point number: drops the decimals for whole values ("147"), keeps two ("147.50"). */
    public static final String money(Double value) {
        if (value == null) return DASH;
        // Whole values drop their decimals: 147.0 gives "147", while 147.5 falls through and gives
        // "147.50".
        if (value % 1.0 == 0.0) return String.valueOf((long) value.doubleValue());
        // Locale.US keeps the dot separator even when the device locale uses a comma.
        return String.format(java.util.Locale.US, "%.2f", value);
    }

    /** Same as [money] applied to the absolute value, prefixed with a minus sign when negative. */
    public static final String signedMoney(Double amount) {
        if (amount == null) return DASH;
        // The sign goes in front of the formatted magnitude, so -12.5 gives "-12.50"; -0.0 is not
        // below zero and prints "0".
        String body = money(Math.abs(amount));
        return amount < 0 ? ComposeNodeUpdater.concat("-", body) : body;
    }

    /** Hours value shown as "4.5" / "9" — whole values drop the decimal. */
    public static final String hours(Double value) {
        if (value == null) return DASH;
        if (value % 1.0 == 0.0) return String.valueOf((long) value.doubleValue());
        return String.format(java.util.Locale.US, "%.1f", value);
    }

    /** Integer count ("0", "21") with a dash for missing. */
    public static final String count(Integer value) {
        return value == null ? DASH : value.toString();
    }
}
