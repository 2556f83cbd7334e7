/*
 * Holds three fixed Dp corner sizes, set once in the static block to 7 for icon, 11 for card and
 * 13 for button, and exposed through getters that return each Dp as a plain float.
 */
package com.sysafen.driver.ui.theme;

import androidx.compose.ui.unit.Dp;

public final class Radius {
    public static final int $stable = 0;
    private static final float button;
    private static final float card;
    private static final float icon;

    public static final Radius INSTANCE = new Radius();

    private Radius() {
    }

    public final float getButton_D9Ej5fM() {
        return button;
    }

    public final float getCard_D9Ej5fM() {
        return card;
    }

    public final float getIcon_D9Ej5fM() {
        return icon;
    }

    static {
        icon = Dp.constructor_impl(7);
        card = Dp.constructor_impl(11);
        button = Dp.constructor_impl(13);
    }
}
