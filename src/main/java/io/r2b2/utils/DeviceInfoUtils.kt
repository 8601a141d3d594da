/*
 * Takes a one-time snapshot of device details and caches it as a DeviceInfo. The deviceInfo getter
 * throws DeviceInfoUtilsNotInitializedException until initialize has run, and each later call to
 * initialize replaces the snapshot.
 */
package io.r2b2.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.telephony.TelephonyManager

import io.r2b2.DeviceInfo
import io.r2b2.error.fatal.DeviceInfoUtilsNotInitializedException

import java.util.Locale

object DeviceInfoUtils {
    private var storedDeviceInfo: DeviceInfo? = null

    val deviceInfo: DeviceInfo
        get() = storedDeviceInfo ?: throw DeviceInfoUtilsNotInitializedException()

    fun initialize(context: Context) {
        // The metrics come from the system Resources, not from the passed context.
        val displayMetrics = Resources.getSystem().displayMetrics
        // The cast throws if getSystemService returns null.
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        storedDeviceInfo = DeviceInfo(
            carrierName = telephonyManager.networkOperatorName,
            systemLanguage = Locale.getDefault().language,
            operationalSystem = "Android",
            deviceManufacturer = Build.MANUFACTURER,
            deviceModel = Build.MODEL,
            displayHeight = displayMetrics.heightPixels,
            displayWidth = displayMetrics.widthPixels
        )
    }
}
