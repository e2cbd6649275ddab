/*
 * Initialises process-wide state at startup and exposes the application context and a main-thread
 * handler through the companion object.
 */
package com.garlenix.shuttle.tv

import android.app.Application
import android.content.Context
import android.os.Handler
import cache.CacheManager
import cache.CacheRegistry
import app.common.AppShell
import app.common.PrefsStore

class VpnApp : Application() {
    override fun onCreate() {
        super.onCreate()
        context = this
        applicationHandler = Handler(mainLooper)
        PrefsStore.init(this)
        CacheRegistry.init(CacheManager.with(this).setMode(1).build())
        // The copy is posted rather than called directly, so it runs on the main thread after
        // onCreate has returned.
        applicationHandler.post { AppShell.copyGeoipAsset() }
    }

    companion object {
        lateinit var context: Context
        lateinit var applicationHandler: Handler
    }
}
