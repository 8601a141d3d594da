/*
 * One global, nullable slot for the listener told of adapter initialization.
 */
package io.r2b2.mediation

interface AdMediationAdapterListener {
    fun onAdapterInitializedSuccessfully()
}

object R2b2Listener {
    var listener: AdMediationAdapterListener? = null
}
