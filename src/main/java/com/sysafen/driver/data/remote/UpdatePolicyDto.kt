/*
 * Gson reads an update policy from JSON into this class. Each @SerializedName key matches its
 * property name, and every field is nullable with a null default, so a key missing from the
 * payload leaves that property null.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Version codes are Int and sizeBytes is Long; sha256 and both URLs stay plain strings, unchecked
 * here.
 */
data class UpdatePolicyDto(
  @SerializedName("updateRequired") val updateRequired: Boolean? = null,
  @SerializedName("updateAvailable") val updateAvailable: Boolean? = null,
  @SerializedName("latestVersionCode") val latestVersionCode: Int? = null,
  @SerializedName("minSupportedVersionCode") val minSupportedVersionCode: Int? = null,
  @SerializedName("playStoreUrl") val playStoreUrl: String? = null,
  @SerializedName("downloadUrl") val downloadUrl: String? = null,
  @SerializedName("sha256") val sha256: String? = null,
  @SerializedName("sizeBytes") val sizeBytes: Long? = null,
  @SerializedName("versionName") val versionName: String? = null,
  @SerializedName("message") val message: String? = null,
  @SerializedName("releaseNotes") val releaseNotes: String? = null,
)
