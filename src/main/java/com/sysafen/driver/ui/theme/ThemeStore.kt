package com.sysafen.driver.ui.theme

import android.content.Context

/**
 * The persisted theme mode ("system", "light" or "dark") as the portal settings read and write
 * it. [AppTheme] holds the value.
 */
object ThemeStore {
    fun read(context: Context): String = AppTheme.mode(context)

    fun write(context: Context, mode: String) = AppTheme.set(context, mode)
}
