/*
 * Data for one bid: R2b2AdId splits the ad id into four parts, and BidRequestParams holds all that
 * BidRequest serializes; location, app names and tcString may be null.
 */
package io.r2b2.webservice.model

import android.location.Location

import com.google.android.gms.ads.AdFormat

import io.r2b2.DeviceInfo

data class R2b2AdId(val publisher: String, val site: String, val placement: String, val variant: Int)

data class BidRequestParams(
    val width: Int, val height: Int, val adFormat: AdFormat, val location: Location?,
    val appId: String?, val appName: String?, val deviceInfo: DeviceInfo, val r2b2AdId: R2b2AdId,
    val gdprApplies: Int, val tcString: String?
)
