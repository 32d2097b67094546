// Stand-in for the maker's settings service: the system language as the picker's code "0".."6".
package com.fenrorex.bridge.arouterservice.setting

import java.util.Locale

object SystemLanguageService {
    /** 0 Simplified Chinese, 1 Traditional Chinese, 2 Japanese, 3 English, 4 Korean, 5 French, 6 Vietnamese; others 3. */
    fun getSystemLanguage(): String? {
        val locale = Locale.getDefault()
        return when (locale.language) {
            "zh" -> if (locale.script == "Hant" || locale.country in setOf("TW", "HK", "MO")) "1" else "0"
            "ja" -> "2"
            "ko" -> "4"
            "fr" -> "5"
            "vi" -> "6"
            else -> "3"
        }
    }
}
