// Stand-in for the maker's base framework library: network state and change notices, from Android's
// ConnectivityManager and its CONNECTIVITY_ACTION broadcast.
package com.fenrorex.universal.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import com.fenrorex.universal.app.FenrorexApplication

@Suppress("DEPRECATION")
object Network {
    interface ICallback {
        /** [type] is the active network's ConnectivityManager type, -1 when there is none. */
        fun onNetworkTransform(connected: Boolean, type: Int)
    }

    private val callbacks = LinkedHashMap<String, ICallback>()
    private var receiver: BroadcastReceiver? = null
    private var registeredOn: Context? = null

    private val context: Context?
        get() = FenrorexApplication.instance?.applicationContext

    private fun activeInfo(): NetworkInfo? =
        (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo

    val hasNetwork: Boolean
        get() = activeInfo()?.isConnected == true

    /** Replaces any callback under the same tag. The receiver listens while any callback is registered. */
    @Synchronized
    fun register(tag: String, callback: ICallback) {
        callbacks[tag] = callback
        val ctx = context ?: return
        if (receiver != null && registeredOn === ctx) return
        val r = object : BroadcastReceiver() {
            override fun onReceive(c: Context?, intent: Intent?) {
                val type = activeInfo()?.type ?: -1
                val connected = hasNetwork
                synchronized(this@Network) { callbacks.values.toList() }
                    .forEach { it.onNetworkTransform(connected, type) }
            }
        }
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        if (Build.VERSION.SDK_INT >= 33) ctx.registerReceiver(r, filter, Context.RECEIVER_EXPORTED)
        else ctx.registerReceiver(r, filter)
        receiver = r
        registeredOn = ctx
    }

    @Synchronized
    fun unregister(tag: String) {
        callbacks.remove(tag)
        if (callbacks.isEmpty() && receiver != null) {
            registeredOn?.unregisterReceiver(receiver)
            receiver = null
            registeredOn = null
        }
    }
}
