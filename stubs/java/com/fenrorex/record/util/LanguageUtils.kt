// Stand-in for the maker's recording library: its language table, ids 0-6 in the order of the
// system-language codes the picker reads.
package com.fenrorex.record.util

import android.content.Context
import android.util.SparseArray
import com.fenrorex.universal.entity.language.Language

object LanguageUtils {
    private val NAMES = arrayOf(
        "Chinese (Simplified)", "Chinese (Traditional)", "Japanese", "English", "Korean", "French", "Vietnamese"
    )

    /** An unknown id gives a language with that id and no name. */
    fun getLanguage(id: Int, context: Context): Language = Language(id, NAMES.getOrNull(id))

    fun getLanguages(context: Context): SparseArray<Language>? {
        val languages = SparseArray<Language>()
        for (id in NAMES.indices) languages.put(id, Language(id, NAMES[id]))
        return languages
    }
}
