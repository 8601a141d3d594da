/*
 * Mirrors the IAB TCF consent values held in the default shared preferences. init reads both keys
 * once, then registers a change listener that rereads each key when it is written. Until init is
 * called, the fields hold 0 and null.
 */
package io.r2b2.utils

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

object GdprConsentUtils {
    private const val GDPR_APPLIES = "IABTCF_gdprApplies"
    private const val CONSENT_STRING = "IABTCF_TCString"

    var gdprApplies: Int = 0
        private set
    var tcString: String? = null
        private set

    private fun onConsentPreferenceChanged(sp: SharedPreferences, changedKey: String?) {
        // Only the changed key is reread; a null key matches neither branch, so both fields keep
        // their values.
        if (changedKey == GDPR_APPLIES) {
            // If the key has been removed, this reads back as 0.
            gdprApplies = sp.getInt(GDPR_APPLIES, 0)
        }

        if (changedKey == CONSENT_STRING) {
            tcString = sp.getString(CONSENT_STRING, null)
        }
    }

    fun init(context: Context) {
        // extract setting from default storage
        val defaultSP = PreferenceManager.getDefaultSharedPreferences(context)
        gdprApplies = defaultSP.getInt(GDPR_APPLIES, 0)
        tcString = defaultSP.getString(CONSENT_STRING, null)

        // observe for changes
        defaultSP.registerOnSharedPreferenceChangeListener { sp, changedKey ->
            onConsentPreferenceChanged(sp, changedKey)
        }
    }
}
