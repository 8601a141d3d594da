/*
 * Posts the bid parameters as JSON to MediationConfig.serverUrl and returns the response body as
 * the banner markup; toJson flattens BidRequestParams, nesting location, device info and ad id as
 * objects.
 */
package io.r2b2.webservice

import io.r2b2.mediation.MediationConfig
import io.r2b2.webservice.model.BidRequestParams

import org.json.JSONObject

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object BidRequest {

    // The answer's body is the banner markup.
    fun send(params: BidRequestParams) = with(URL(MediationConfig.serverUrl).openConnection() as HttpURLConnection) {
        connectTimeout = MediationConfig.httpTimeoutMills.toInt()
        // The read timeout copies the connect timeout, so a server that never answers fails after
        // that many milliseconds.
        readTimeout = connectTimeout
        doOutput = true // makes it a POST
        setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(toJson(params).toString().toByteArray()) }
        // Any status outside 200 to 299 throws before the body is read.
        if (responseCode !in 200..299) throw IOException("Ad server answered HTTP $responseCode")
        // A blank body also throws, so an empty answer never becomes a banner.
        inputStream.reader().use { it.readText() }.ifBlank { throw IOException("Ad server answered no markup") }
    }

    private fun toJson(params: BidRequestParams) = with(params) {
        // A null location, appId, appName or tcString leaves its key out, since org.json's put
        // with a null value removes the name.
        JSONObject().put("width", width).put("height", height).put("adFormat", adFormat.name)
            .put("location", location?.let { JSONObject().put("latitude", it.latitude).put("longitude", it.longitude) })
            .put("appId", appId).put("appName", appName)
            .put("deviceInfo", with(deviceInfo) {
                JSONObject().put("carrierName", carrierName).put("systemLanguage", systemLanguage)
                    .put("operationalSystem", operationalSystem).put("deviceManufacturer", deviceManufacturer)
                    .put("deviceModel", deviceModel).put("displayHeight", displayHeight).put("displayWidth", displayWidth)
            })
            .put("r2b2AdId", with(r2b2AdId) {
                JSONObject().put("publisher", publisher).put("site", site).put("placement", placement).put("variant", variant)
            })
            .put("gdprApplies", gdprApplies).put("tcString", tcString)
    }
}
