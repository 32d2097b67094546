// Stand-in for the maker's base framework library: its shared constants.
package com.fenrorex.universal.common

import android.os.Environment

object Constant {
    /** The device's storage root. */
    val ROOT_PATH: String
        get() = Environment.getExternalStorageDirectory().absolutePath
}
