/*
 * Offers a companion-level init(Application) entry point whose body does no work.
 */
package com.fenrorex.tongsheng.initmanager

import android.app.Application

class TongshenInitManager {

    companion object {
        fun init(application: Application) {
        }
    }
}
