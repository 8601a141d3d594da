/*
 * Loads one banner: execute builds the bid parameters on the calling thread, fetches markup on a
 * new thread, then posts the result to the main looper, where show puts it into a new WebView or
 * fail reports the error.
 */
package io.r2b2.adHandler

import android.os.Handler
import android.os.Looper
import android.webkit.WebView

import com.google.android.gms.ads.mediation.*

import io.r2b2.utils.AdConfigUtils
import io.r2b2.webservice.BidRequest

import kotlin.concurrent.thread

class BannerAdHandler(
    private val config: MediationBannerAdConfiguration,
    private val callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
) : MediationBannerAd {

    private lateinit var webView: WebView

    override fun getView() = webView

    fun execute() {
        val params = try {
            AdConfigUtils.createBidRequestParams(config)
        } catch (e: Exception) {
            // Parameter errors reach onFailure at once, before any thread starts or request is
            // sent.
            return fail(e)
        }
        thread {
            val markup = runCatching { BidRequest.send(params) }
            Handler(Looper.getMainLooper()).post { markup.fold(::show, ::fail) }
        }
    }

    private fun show(markup: String) {
        webView = WebView(config.context)
        webView.loadDataWithBaseURL(null, markup, "text/html", "UTF-8", null)
        callback.onSuccess(this)
    }

    private fun fail(e: Throwable) = callback.onFailure(e.message ?: e.toString())

    fun onDestroy() {
        // webView exists only after a successful show, so destroying before that does nothing.
        if (::webView.isInitialized) webView.destroy()
    }
}
