/*
 * Holds two public string constants, which Java inlines at compile time wherever they are used.
 */
package com.sysafen.driver.ui.screens.settings;

public final class SettingsViewModelKt {
    public static final String PRIVACY_POLICY_URL = "https://fleet-portal.example/privacy";
    public static final String DELETE_CONFIRM_WORD = "حذف";
}
