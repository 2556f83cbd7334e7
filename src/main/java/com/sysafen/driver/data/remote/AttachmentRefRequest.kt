/*
 * Gson serializes this as a JSON object holding only fileId.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class AttachmentRefRequest(@SerializedName("fileId") val fileId: String)
