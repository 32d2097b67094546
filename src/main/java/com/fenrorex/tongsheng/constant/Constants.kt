/*
 * Holds the recording module's shared constants: database names, file suffixes, limits, and a
 * folder tree under the common root path.
 */
package com.fenrorex.tongsheng.constant

import com.fenrorex.universal.common.Constant

/**
 * <p>
 * 录音模块的个人常量
 */
object Constants {

     const val TONGSHEN_DB_NAME ="tongshen_record.db"
     val VOICE_SUFFIX=".wav"
     val MAX_RECORD_TIME = 24L
     val STORAGE_LOW=1024
     val MIN_BATTERY=3

    /**
     * Each folder path appends to BASE_ROOT_FILE_PATH and ends in "/", so a file name can be
     * appended directly.
     */
    val  BASE_ROOT_FILE_PATH= Constant.ROOT_PATH+"/tongshen/"
    val  STR_RECODE_FILE_PATH=BASE_ROOT_FILE_PATH+"recode/"
    val  RECODE_SYNTHESIS_FILE_PATH= BASE_ROOT_FILE_PATH+"synthesis/"
    val  STR_LANGUAGE_FILE_PATH=BASE_ROOT_FILE_PATH+"str_text/"
    val  DST_LANGUAGE_FILE_PATH=BASE_ROOT_FILE_PATH+"dst_text/"
    val FILE_BASE_PREFIX_NAME = "tongshen_"
    val STR_FILE_SUFFIX_NAME = "_str"
    val DST_FILE_SUFFIX_NAME = "_dst"

    val TEXT_FILE_TYPE_TXT = ".txt"
    val AUDIO_FILE_TYPE_MP3 = ".mp3"
    val AUDIO_FILE_TYPE_WAV = ".wav"


    /**
     * 1000*60*60*24 is 86,400,000 as Int, and the 7L factor makes the result a Long of 604,800,000
     * ms.
     */
    val RECODE_FILE_VALIDITY = 1000 * 60 * 60 * 24 * 7L//七天的有效期
    val RECODE_DB_NAME = "recode_translate_db_name"

    val MIN_BATTERY_VALUE = 1

}
