/*
 * Builds audio and text file paths that share one base name, made of a prefix and the formatted
 * timestamp. The same timestamp therefore gives matching names across the recording folder and the
 * source and target language folders.
 */
package com.fenrorex.tongsheng.util

import com.fenrorex.tongsheng.constant.Constants

class RecodeUtils {
    companion object {
        fun getRecodeBaseName(currentTime: Long) : String{
            return  Constants.FILE_BASE_PREFIX_NAME +  TimeUtils.getCurrentFormatTime(currentTime)
        }
        fun getRecodePath(currentTime: Long) : String{
            return Constants.STR_RECODE_FILE_PATH + getRecodeBaseName(currentTime) +Constants.AUDIO_FILE_TYPE_MP3
        }

        fun getTextPath(currentTime: Long) : String{
            return Constants.STR_RECODE_FILE_PATH + getRecodeBaseName(currentTime) + Constants.TEXT_FILE_TYPE_TXT
        }

        /**
         * Source and target text files also carry a suffix before the extension.
         */
        fun getStrPath(currentTime: Long) : String{
            return Constants.STR_LANGUAGE_FILE_PATH + getRecodeBaseName(currentTime) + Constants.STR_FILE_SUFFIX_NAME + Constants.TEXT_FILE_TYPE_TXT
        }
        fun getDstPath(currentTime: Long) : String{
            return Constants.DST_LANGUAGE_FILE_PATH + getRecodeBaseName(currentTime) + Constants.DST_FILE_SUFFIX_NAME + Constants.TEXT_FILE_TYPE_TXT
        }
    }
}
