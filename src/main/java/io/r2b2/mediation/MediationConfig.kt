package io.r2b2.mediation

object MediationConfig {
    // The tests and the example point it at the stand-in.
    internal var serverUrl = "https://ads.r2b2.io/bid"

    internal var httpTimeoutMills = 10_000L
        private set

    fun setHttpTimeoutMills(mills: Long) {
        httpTimeoutMills = mills
    }
}
