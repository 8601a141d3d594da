/*
 * Contract for turning a banner configuration into the parsed ad id and the full bid request
 * parameters.
 */
package io.r2b2.utils

import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration

import io.r2b2.webservice.model.*

interface IAdConfigUtils {
    fun parseServerParameter(config: MediationBannerAdConfiguration): R2b2AdId
    fun createBidRequestParams(config: MediationBannerAdConfiguration): BidRequestParams
}
