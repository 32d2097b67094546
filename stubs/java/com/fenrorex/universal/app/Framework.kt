// Stand-in for the maker's base framework library: its start-up. The push and update service is a
// server, so nothing is sent and the push address is never called; the device details are only kept.
package com.fenrorex.universal.app

import android.app.Application

object Framework {
    var deviceInfo: DeviceInfo? = null
        private set

    fun initFramework(app: Application, info: DeviceInfo) {
        deviceInfo = info
    }
}
