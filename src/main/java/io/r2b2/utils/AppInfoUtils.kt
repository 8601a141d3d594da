/*
 * Caches the app's package name and visible label; both stay null until initialize runs with a
 * Context.
 */
package io.r2b2.utils

import android.content.Context

object AppInfoUtils {
    var appId: String? = null
        private set
    var appName: String? = null
        private set

    fun initialize(context: Context) {
        appId = context.packageName
        appName = context.applicationInfo.loadLabel(context.packageManager).toString()
    }
}
