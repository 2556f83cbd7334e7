package com.sysafen.driver.tickets

import android.net.Uri

/** A file the driver picked. */
data class PickedFile(
    val uri: Uri,
    val name: String,
    val mime: String,
    val size: Long,
)
