package com.fenrorex.tongsheng.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeUtils {
    companion object {
        /**
         * Time stamp for file names, e.g. 20240102030405.
         */
        fun getCurrentFormatTime(ms: Long): String {
            return SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date(ms))
        }

        /**
         * Time shown as a session's title, e.g. 2024-01-02 03:04:05.
         */
        fun getNormalFormatTime(ms: Long): String {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(ms))
        }

        /**
         * A duration in ms as HH:mm:ss, e.g. 3723000 gives 01:02:03; independent of the time zone.
         */
        fun getNormalTime(ms: Long): String {
            val seconds = ms / 1000
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        }
    }
}
