/*
 * Holds one performance alert as Gson reads it from JSON. Each property is bound to its snake_case
 * key through @SerializedName. The platform and metrics keys nest PerfAlertPlatformDto and
 * PerfAlertMetricsDto objects.
 */
package com.sysafen.driver.data.remote

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the payload leaves its
 * property null. Readers must handle null for each field, including escalation_level and every
 * timestamp from created_at to escalated_at.
 */
data class PerfAlertDto(
    @SerializedName("id") val id: String? = null,
    @SerializedName("platform") val platform: PerfAlertPlatformDto? = null,
    @SerializedName("rule_id") val ruleId: String? = null,
    @SerializedName("alert_type") val alertType: String? = null,
    @SerializedName("severity") val severity: String? = null,
    @SerializedName("title") val title: LocalizedTextDto? = null,
    @SerializedName("body") val body: LocalizedTextDto? = null,
    @SerializedName("metrics") val metrics: PerfAlertMetricsDto? = null,
    @SerializedName("period_key") val periodKey: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("escalation_level") val escalationLevel: Int? = null,
    @SerializedName("created_at") val createdAt: Long? = null,
    @SerializedName("sent_at") val sentAt: Long? = null,
    @SerializedName("delivered_at") val deliveredAt: Long? = null,
    @SerializedName("read_at") val readAt: Long? = null,
    @SerializedName("acknowledged_at") val acknowledgedAt: Long? = null,
    @SerializedName("resolved_at") val resolvedAt: Long? = null,
    @SerializedName("escalated_at") val escalatedAt: Long? = null,
)
