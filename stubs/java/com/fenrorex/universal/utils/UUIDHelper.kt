// Stand-in for the maker's base framework library: the install's id, one random UUID kept in preferences.
package com.fenrorex.universal.utils

import android.content.Context
import java.util.UUID

object UUIDHelper {
    @Synchronized
    fun getUUID(context: Context): String {
        val prefs = context.getSharedPreferences("universal_uuid", Context.MODE_PRIVATE)
        return prefs.getString("uuid", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("uuid", it).apply() }
    }
}
