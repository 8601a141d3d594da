package io.r2b2

import com.google.android.gms.ads.AdSize

import io.r2b2.mediation.MediationConfig
import io.r2b2.stub.AdServerStub

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The README's example: it does the ads SDK's part against the ad server's stand-in.
@RunWith(RobolectricTestRunner::class)
class BannerExample {
    @Test
    fun run() = AdServerStub().use { server ->
        MediationConfig.serverUrl = server.url
        val (width, height) = System.getProperty("size", "320x50").split("x").map(String::toInt)
        println(loadBanner(initializedAdapter(), System.getProperty("parameter"), AdSize(width, height)))
    }
}
