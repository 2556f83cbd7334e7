/*
 * Maps backend code strings to string resource IDs, ignoring case and surrounding whitespace. The
 * composable labelOrRaw helpers then turn a possibly null ID into display text. Callers pass the
 * same code to a DomainLabels lookup and then to labelOrRaw.
 */
package com.sysafen.driver.ui.labels

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R

/**
 * Resolves backend codes to Android string resource IDs.
 * When no mapping exists, callers fall back to the raw code string.
 */
object DomainLabels {
    /**
     * Trims and lowercases, so " Iqama " matches "iqama"; null becomes empty, which matches no
     * case, so lookups return null.
     */
    private fun norm(s: String?): String = s?.trim()?.lowercase().orEmpty()

    /**
     * Any unlisted type returns null rather than throwing.
     */
    fun documentTypeRes(type: String?): Int? {
        return when (norm(type)) {
            "iqama" -> R.string.label_doc_iqama
            "insurance" -> R.string.label_doc_insurance
            "private_license" -> R.string.label_doc_private_license
            "light_license" -> R.string.label_doc_light_license
            "moto_license" -> R.string.label_doc_moto_license
            "operation_card" -> R.string.label_doc_operation_card
            "health_cert" -> R.string.label_doc_health_cert
            "driver_card" -> R.string.label_doc_driver_card
            "contract" -> R.string.label_doc_contract
            else -> null
        }
    }

    fun platformRes(platform: String?): Int? {
        return when (norm(platform)) {
            "hunger" -> R.string.label_platform_hunger
            "ninja" -> R.string.label_platform_ninja
            "jahez" -> R.string.label_platform_jahez
            "keeta" -> R.string.label_platform_keeta
            "chefz" -> R.string.label_platform_chefz
            else -> null
        }
    }

    /**
     * Several aliases share one label, including Arabic words; "Moto", "motorcycle" and "دراجة"
     * all give the bike label.
     */
    fun vehicleTypeRes(type: String?): Int? {
        return when (norm(type)) {
            "car", "سيارة" -> R.string.label_vehicle_car
            "bike", "moto", "motorcycle", "دراجة" -> R.string.label_vehicle_bike
            else -> null
        }
    }

    fun walletAlertRes(alert: String?): Int? {
        return when (norm(alert)) {
            "wallet_manual_warning" -> R.string.label_wallet_alert_manual
            "wallet_overflow" -> R.string.label_wallet_alert_overflow
            else -> null
        }
    }
}

/**
 * Falls back to raw exactly as passed, not normalized, so an unknown platform " Foo" displays as "
 * Foo".
 */
@Composable
fun labelOrRaw(raw: String, res: Int?): String {
    return if (res != null) stringResource(res) else raw
}

/** [labelOrRaw] called on the raw code: `platform.labelOrRaw(DomainLabels.platformRes(platform))`. */
@Composable
@JvmName("labelOrRawOf")
fun String.labelOrRaw(res: Int?): String = labelOrRaw(this, res)
