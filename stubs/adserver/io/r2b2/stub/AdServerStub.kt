// Stand-in for the ad network's server, for tests: answers a bid request with a box naming what was asked.
package io.r2b2.stub

import com.sun.net.httpserver.HttpServer

import org.json.JSONObject

import java.net.InetSocketAddress

class AdServerStub : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val body = with(JSONObject(exchange.requestBody.reader().readText())) {
                val id = getJSONObject("r2b2AdId")
                val adId = id.keys().asSequence().joinToString("-") { id.getString(it) }
                val model = getJSONObject("deviceInfo").getString("deviceModel")
                "<div style=\"width:${getInt("width")}px;height:${getInt("height")}px\">Ad $adId for " +
                    "${getString("appId")} on $model, consent ${optString("tcString")}</div>"
            }.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
