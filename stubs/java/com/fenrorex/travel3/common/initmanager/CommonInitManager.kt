// Stand-in for the maker's common app library: its start-up holder of the application and the main-thread handler.
package com.fenrorex.travel3.common.initmanager

import android.app.Application
import android.os.Handler
import android.os.Looper

class CommonInitManager {
    companion object {
        var application: Application? = null

        /** A handler on the main looper. */
        val mainHandler: Handler
            get() = Handler(Looper.getMainLooper())

        fun init(app: Application) {
            application = app
        }
    }
}
