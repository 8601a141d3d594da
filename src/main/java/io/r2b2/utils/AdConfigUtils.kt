/*
 * Turns a banner mediation configuration into bid request parameters. It parses the "parameter"
 * server string into an R2b2AdId, reads the ad size, and combines both with state held by
 * AppInfoUtils, DeviceInfoUtils and GdprConsentUtils. Those objects must already be initialized.
 */
package io.r2b2.utils

import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration

import io.r2b2.error.exception.AdSizeNotProvidedException
import io.r2b2.error.exception.InvalidR2b2AdIdFormatException
import io.r2b2.error.exception.R2b2AdIdNotProvidedException
import io.r2b2.webservice.model.BidRequestParams
import io.r2b2.webservice.model.R2b2AdId

object AdConfigUtils: IAdConfigUtils {

    override fun parseServerParameter(config: MediationBannerAdConfiguration): R2b2AdId {
        val serverParameter = config.serverParameters.getString("parameter")
            ?: throw R2b2AdIdNotProvidedException()

        // For example, "a-b-c-7" splits into four parts and gives R2b2AdId("a", "b", "c", 7);
        // split keeps empty segments, so "a--c-7" also yields four parts.
        val elements = serverParameter.split("-")

        // Any other count is rejected, including a hyphen inside one of the parts.
        if (elements.size != 4) {
            throw InvalidR2b2AdIdFormatException(serverParameter)
        }

        try {
            return R2b2AdId(
                elements[0],
                elements[1],
                elements[2],
                elements[3].toInt()
            )
        } catch (e: NumberFormatException) {
            // A non-numeric fourth part raises the same exception as a wrong part count and
            // carries the whole raw string.
            throw InvalidR2b2AdIdFormatException(serverParameter)
        }
    }
    override fun createBidRequestParams(config: MediationBannerAdConfiguration): BidRequestParams {
        // Parsing runs first, so a missing or malformed ID is reported before a missing ad size.
        val r2b2AdId = parseServerParameter(config)
        val adSize = config.adSize ?: throw AdSizeNotProvidedException()
        return BidRequestParams(
            width = adSize.width,
            height = adSize.height,
            adFormat = AdFormat.BANNER,
            location = config.location,
            appId = AppInfoUtils.appId,
            appName = AppInfoUtils.appName,
            deviceInfo = DeviceInfoUtils.deviceInfo,
            r2b2AdId = r2b2AdId,
            gdprApplies = GdprConsentUtils.gdprApplies,
            tcString = GdprConsentUtils.tcString
        )
    }
}
