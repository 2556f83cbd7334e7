package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/** Body of the batch location upload: up to LocationRepository.BATCH_SIZE points, oldest first. */
data class LocationBatchRequest(
    @SerializedName("points") val points: List<LocationPing>,
)
