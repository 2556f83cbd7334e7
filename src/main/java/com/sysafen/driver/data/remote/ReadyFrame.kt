/*
 * Holds the stream id and replay value of a ready frame, as read by Gson.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

internal class ReadyFrame(@SerializedName("streamId") val streamId: String? = null,
                         @SerializedName("replay") val replay: String? = null)
