// Stand-in for the rendering SDK's ManagersResolver, which no registry here serves.
package org.prebid.mobile.rendering.sdk

import android.content.Context

object ManagersResolver {
    var context: Context? = null

    fun getInstance() = this

    fun prepare(context: Context) {
        this.context = context.applicationContext
    }
}
