// Stand-in for the maker's base framework library: its base Application, which keeps a handle on itself.
package com.fenrorex.universal.app

import android.app.Application

open class FenrorexApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        var instance: FenrorexApplication? = null
            private set
    }
}
