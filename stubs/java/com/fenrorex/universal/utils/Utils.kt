// Stand-in for the maker's base framework library: the device id (Android's ANDROID_ID).
package com.fenrorex.universal.utils

import android.content.Context
import android.provider.Settings

object Utils {
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
