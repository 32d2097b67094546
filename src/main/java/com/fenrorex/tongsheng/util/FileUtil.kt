/*
 * Static helpers for deleting, renaming, reading and writing files and for deleting directory
 * trees. Each is a standalone companion function with no shared state. Most of them return false
 * or an empty string for empty paths or missing files rather than throwing.
 */
package com.fenrorex.tongsheng.util

import android.text.TextUtils
import com.fenrorex.logger.Logger
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

class FileUtil {
    companion object {
        /**
         * 删除文件
         */
        fun deleteFile(filePath: String?) {
            // Null or empty paths and missing files are ignored; the delete result is not checked,
            // and exceptions are only logged.
            try {
                if (!TextUtils.isEmpty(filePath)) {
                    val file = File(filePath)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            } catch (e: Exception) {
                Logger.i("tongshen_module:删除文件失败")
            }
        }

        /**
         * 文件命名
         */
        fun rename(strFilePath: String,
                   dstFilePath: String): Boolean {
            if (TextUtils.isEmpty(strFilePath) ||
                    TextUtils.isEmpty(dstFilePath)) {
                return false
            }
            val strFile = File(strFilePath)
            val dstFile = File(dstFilePath)
            // Only an existing regular file can be renamed; empty paths fail before this check.
            if (!strFile.exists() ||
                    strFile.isDirectory) {
                return false
            }
            // Creating the destination as a directory tree and then deleting it leaves its parent
            // folders in place. For example, for /a/b/c.txt with /a missing, /a/b remains.
            if (!dstFile.exists()) {
                dstFile.mkdirs();
                dstFile.delete();
            }
            // The result of renameTo is logged and returned as is.
            val isSuccess: Boolean = strFile.renameTo(File(dstFilePath))
            Logger.i("tongshen_module:命名操作=" + isSuccess);
            return isSuccess;
        }

        /**
         * 获取文件字符串
         */
        fun getStringFromFile(filePath: String?): String {
            // An empty path, a missing file or a directory all give an empty string.
            if (TextUtils.isEmpty(filePath)) {
                return ""
            }
            val file = File(filePath)
            if (!file.exists() || file.isDirectory) {
                return ""
            }
            val inputStream = FileInputStream(filePath)
            val streamReader = InputStreamReader(inputStream, "utf-8")
            val bufferedReader = BufferedReader(streamReader)
            val stringBuilder = StringBuilder()
            try {
                var isFlag = true;
                // Lines are read as UTF-8 and joined without separators, so a file holding a, a
                // newline and b returns ab.
                while (isFlag) {
                    val readString = bufferedReader.readLine()
                    if (readString != null) {
                        stringBuilder.append(readString)
                    } else {
                        isFlag = false;
                    }
                }
            } catch (e: Exception) {
                // A read error gives an empty string; the reader is closed in finally in both
                // cases.
                return ""
            } finally {
                bufferedReader.close()
            }

            return stringBuilder.toString();
        }


        /**
         * 创建文件并写入文件
         */
        fun saveStringToFile(text: String?,
                             filePath: String?): Boolean {
            // Empty text is refused as well, so this never creates an empty file.
            if (TextUtils.isEmpty(filePath)
                    || TextUtils.isEmpty(text)) {
                Logger.i("tongshen_mdule:文件或字符串内容为null")
                return false
            }
            var outputStream: FileOutputStream? = null
            var bw: BufferedWriter? = null;
            try {
                // FileOutputStream truncates any existing file, and the writer uses the platform
                // default charset.
                outputStream = FileOutputStream(File(filePath))
                bw = BufferedWriter(OutputStreamWriter(outputStream));
                bw.write(text);
                // The true value is returned before finally closes the writer, and closing the
                // writer is what flushes the buffered text to the file.
                return true;
            } catch (e: Exception) {
                return false;
            } finally {
                bw?.close();
                outputStream?.close();
            }
        }

        fun deleteDirWithFile(dir: File?) {
            // Does nothing for null, missing or non-directory input.
            if (dir == null || !dir.exists() || !dir.isDirectory) return
            // Files are deleted and subdirectories are recursed into before the directory itself
            // is deleted, because a directory must be empty to be removed.
            for (file in dir.listFiles()) {
                if (file.isFile)
                    file.delete()
                else if (file.isDirectory)
                    deleteDirWithFile(file)
            }
            dir.delete();
        }


    }
}
