/*
 * Holds the device details that DeviceInfoUtils collects and AdConfigUtils puts into bid request
 * parameters.
 */
package io.r2b2

data class DeviceInfo(
    val carrierName: String?,
    val systemLanguage: String?,
    val operationalSystem: String?,
    val deviceManufacturer: String?,
    val deviceModel: String?,
    val displayHeight: Int?,
    val displayWidth: Int?
)
