/*
 * Holds one int constant that Java inlines wherever it is referenced.
 */
package com.sysafen.driver.ui.screens.suggestions;

public final class SuggestionsViewModelKt {
    public static final int SUGGESTION_MAX = 2000;
}
