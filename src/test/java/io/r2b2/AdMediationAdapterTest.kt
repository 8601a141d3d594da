/*
 * Robolectric tests of AdMediationAdapter: helpers build a banner configuration, initialize the
 * adapter and load a banner by pumping the main looper until a callback answers. Tests cover
 * initialization, ad id and size rules, a full load against the local AdServerStub with TCF
 * consent, WebView destruction, and failures from a missing id or a silent server.
 */
package io.r2b2

import android.os.*
import android.webkit.WebView

import androidx.preference.PreferenceManager

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.*

import io.r2b2.error.exception.*
import io.r2b2.mediation.*
import io.r2b2.stub.AdServerStub
import io.r2b2.utils.AdConfigUtils
import io.r2b2.webservice.model.R2b2AdId

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

import java.net.ServerSocket

// The ads SDK's part, shared with the example.
fun initializedAdapter() = AdMediationAdapter().apply {
    initialize(getApplication(), object : InitializationCompleteCallback {
        override fun onInitializationSucceeded() = println("Initialized")
        override fun onInitializationFailed(error: String) = println(error)
    }, emptyList())
}

/**
 * The ad id travels under the server parameter key parameter; a null size builds a configuration
 * without one.
 */
fun bannerConfig(parameter: String?, size: AdSize?) = MediationBannerAdConfiguration(getApplication(), "",
    Bundle().apply { putString("parameter", parameter) }, Bundle(), false, null, 0, 0, "", size, "")

var lastBanner: MediationBannerAd? = null

// Runs the main looper until the adapter answers: the markup shown, or the failure.
fun loadBanner(adapter: AdMediationAdapter, parameter: String?, size: AdSize?): String? {
    var answer: String? = null
    adapter.loadBannerAd(bannerConfig(parameter, size), object :
        MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> {
        // Returns null as the banner callback and records the markup last given to the WebView.
        override fun onSuccess(ad: MediationBannerAd) = null.also {
            lastBanner = ad
            answer = shadowOf(ad.view as WebView).lastLoadDataWithBaseURL.data
        }
        override fun onFailure(error: String) { answer = "Failed: $error" }
    })
    // Up to 2000 rounds of 10 ms, about 20 seconds, each running queued main-thread tasks so the
    // background result is delivered.
    for (i in 1..2000) if (answer == null) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
    return answer
}

@RunWith(RobolectricTestRunner::class)
class AdMediationAdapterTest {
    private val context = getApplication()

    /**
     * commit writes synchronously, so the consent is in place before the next bid parameters are
     * built.
     */
    private fun consent(tcString: String) = PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", tcString).commit()

    private fun params(parameter: String?, size: AdSize? = AdSize.BANNER) =
        AdConfigUtils.createBidRequestParams(bannerConfig(parameter, size))

    @Test
    fun initialization() {
        var heard = ""
        val both = object : InitializationCompleteCallback, AdMediationAdapterListener {
            override fun onInitializationSucceeded() { heard += "callback " }
            override fun onInitializationFailed(error: String) { heard += error }
            override fun onAdapterInitializedSuccessfully() { heard += "listener " }
        }
        // Only the first initialize reaches the listener; after clearing it only the callback
        // fires.
        AdMediationAdapter.setListener(both)
        AdMediationAdapter().initialize(context, both, emptyList())
        AdMediationAdapter.setListener(null)
        AdMediationAdapter().initialize(context, both, emptyList())
        assertEquals("callback listener callback ", heard)
        consent("TC2") // after initialize, the next bid parameters have it
        assertEquals("TC2", params("a-b-c-5").tcString)
    }

    @Test
    fun adIdRules() {
        initializedAdapter()
        // a-b-c-5 splits into publisher a, site b, placement c and variant 5; three parts or a
        // non-numeric variant count as malformed.
        assertEquals(R2b2AdId("a", "b", "c", 5), params("a-b-c-5").r2b2AdId)
        assertThrows(R2b2AdIdNotProvidedException::class.java) { params(null) }
        assertThrows(InvalidR2b2AdIdFormatException::class.java) { params("a-b-c") }
        assertThrows(InvalidR2b2AdIdFormatException::class.java) { params("a-b-c-x") }
        assertThrows(AdSizeNotProvidedException::class.java) { params("a-b-c-5", null) }
    }

    @Test
    fun bannerLoadsAndIsDestroyed() = AdServerStub().use { server ->
        consent("TC1")
        val adapter = initializedAdapter()
        // BidRequest reads this URL on every send, so setting it after initialize still takes
        // effect.
        MediationConfig.serverUrl = server.url
        // The expected box echoes size, ad id, package name, Build.MODEL and the TC1 consent from
        // the request.
        assertEquals("<div style=\"width:300px;height:250px\">Ad a-b-c-5 for ${context.packageName} on ${Build.MODEL}, " +
            "consent TC1</div>", loadBanner(adapter, "a-b-c-5", AdSize(300, 250)))
        adapter.onDestroy()
        assertTrue(shadowOf(lastBanner!!.view as WebView).wasDestroyCalled())
    }

    @Test
    fun failuresReachOnFailure() = ServerSocket(0).use { silent ->
        val adapter = initializedAdapter()
        val noAdId = loadBanner(adapter, null, AdSize.BANNER)
        MediationConfig.serverUrl = "http://127.0.0.1:${silent.localPort}/"
        // 300 ms keeps the silent case quick; the 10000 default is restored afterwards.
        AdMediationAdapter.setHttpTimeoutMills(300)
        val noAnswer = loadBanner(adapter, "a-b-c-5", AdSize.BANNER)
        AdMediationAdapter.setHttpTimeoutMills(10_000)
        assertEquals("Failed: Server parameter \"parameter\" is missing" to "Failed: Read timed out", noAdId to noAnswer)
    }
}
