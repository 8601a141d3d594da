/*
 * Connects this SDK to Google Mobile Ads mediation as a custom adapter. initialize fills the
 * shared device, app, Prebid manager and GDPR state, then reports success to the SDK callback and
 * to any listener set through the companion object. loadBannerAd builds a new BannerAdHandler for
 * each request, runs it and keeps it so that onDestroy can pass the call on.
 * DeviceInfoUtils.deviceInfo throws until initialize has run.
 */
package io.r2b2

import android.content.Context

import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdapter
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.VersionInfo

import io.r2b2.adHandler.BannerAdHandler
import io.r2b2.mediation.AdMediationAdapterListener
import io.r2b2.mediation.MediationConfig
import io.r2b2.mediation.R2b2Listener
import io.r2b2.utils.AppInfoUtils
import io.r2b2.utils.DeviceInfoUtils
import io.r2b2.utils.GdprConsentUtils

import org.prebid.mobile.rendering.sdk.ManagersResolver

class AdMediationAdapter : Adapter(), MediationAdapter {

    private var bannerAdHandler: BannerAdHandler? = null

    override fun getSDKVersionInfo() = VersionInfo(0, 1, 0)

    override fun getVersionInfo() = VersionInfo(0, 1, 0)

    override fun initialize(
        context: Context,
        callback: InitializationCompleteCallback,
        configs: List<MediationConfiguration>
    ) {
            // Success is reported only after all four setup calls return; if any of them throws,
            // the exception propagates and neither callback fires.
            DeviceInfoUtils.initialize(context)
            AppInfoUtils.initialize(context)
            ManagersResolver.getInstance().prepare(context)
            GdprConsentUtils.init(context)
            callback.onInitializationSucceeded()
            // Skipped when no listener has been set through setListener.
            R2b2Listener.listener?.onAdapterInitializedSuccessfully()
    }

    override fun loadBannerAd(
        config: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        BannerAdHandler(config, callback).also {
            it.execute()
            // The field holds only the most recent handler, so onDestroy reaches that one alone.
            bannerAdHandler = it
        }
    }

    override fun onDestroy() {
        // Does nothing if no banner has been loaded yet.
        bannerAdHandler?.onDestroy()
    }

    override fun onPause() {
        // Do nothing.
    }

    override fun onResume() {
        // Do nothing.
    }

    /*
        Public methods
    */

    companion object {

        fun setListener(listener: AdMediationAdapterListener?) {
            // Stored in the shared holder that initialize reads; passing null clears it.
            R2b2Listener.listener = listener
        }

        fun setHttpTimeoutMills(mills: Long) {
            // The value is in milliseconds and is handed to MediationConfig.
            MediationConfig.setHttpTimeoutMills(mills)
        }
    }
}
