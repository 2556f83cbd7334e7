/*
 * Request body for deleting an account, sending the reason under the JSON key reason.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

data class DeleteAccountRequest(
    @SerializedName("reason") val reason: String = ""
)
