// Stand-in for the maker's base framework library: a language's flag image and its name in each UI language.
package com.fenrorex.universal.utils

import android.content.Context

/** [flag] is the image's url; each sub-name is the language's name written in that UI language. */
class Flag(
    val flag: String?,
    val subname_zh: String?,
    val subname_tw: String?,
    val subname_ja: String?,
    val subname_en: String?,
    val subname_ko: String?,
    val subname_vi: String?
)

object ConfigUtils {
    /** Per language id 0-6: its name in zh, tw, ja, en, ko, vi. */
    private val SUBNAMES = arrayOf(
        arrayOf("简体中文", "簡體中文", "中国語（簡体字）", "Chinese (Simplified)", "중국어(간체)", "Tiếng Trung (Giản thể)"),
        arrayOf("繁体中文", "繁體中文", "中国語（繁体字）", "Chinese (Traditional)", "중국어(번체)", "Tiếng Trung (Phồn thể)"),
        arrayOf("日语", "日語", "日本語", "Japanese", "일본어", "Tiếng Nhật"),
        arrayOf("英语", "英語", "英語", "English", "영어", "Tiếng Anh"),
        arrayOf("韩语", "韓語", "韓国語", "Korean", "한국어", "Tiếng Hàn"),
        arrayOf("法语", "法語", "フランス語", "French", "프랑스어", "Tiếng Pháp"),
        arrayOf("越南语", "越南語", "ベトナム語", "Vietnamese", "베트남어", "Tiếng Việt")
    )

    /** Null for an unknown id. */
    fun getFlag(context: Context, id: Int): Flag? {
        val n = SUBNAMES.getOrNull(id) ?: return null
        val url = "android.resource://" + context.packageName + "/drawable/universal_flag_" + id
        return Flag(url, n[0], n[1], n[2], n[3], n[4], n[5])
    }
}
