// Stand-in for the maker's AI services library: one translation answer.
package com.fenrorex.model.ai.translate

/** [srcText] in language [srcLangId], translated as [resultText], for recognition session [session]. */
class TranslateReply(val session: Int, val srcLangId: Int, val srcText: String?, val resultText: String?)
