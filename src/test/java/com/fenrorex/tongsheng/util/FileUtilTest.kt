/*
 * Checks FileUtil and RecodeUtils on real files under the base folder. Saved text reads back with
 * its line breaks dropped. Empty text and missing files are refused, and reads must not leak file
 * descriptors. Rename creates the missing target folders and refuses a missing source or a
 * directory. One timestamp yields one base name shared by all four session paths.
 */
package com.fenrorex.tongsheng.util

import com.fenrorex.tongsheng.constant.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileUtilTest {

    /**
     * JUnit makes a new instance per test, so the folder is ensured before every test.
     */
    private val base = File(Constants.BASE_ROOT_FILE_PATH).apply { mkdirs() }

    @Test
    fun savedTextReadsBackJoinedAndEmptyTextOrMissingFileIsRefused() {
        val path = File(base, "a.txt").path
        assertTrue(FileUtil.saveStringToFile("one\ntwo", path))
        // Lines are joined without separators: "one\ntwo" reads back as "onetwo".
        assertEquals("onetwo", FileUtil.getStringFromFile(path))
        // Empty text is refused, and the earlier content survives.
        assertFalse(FileUtil.saveStringToFile("", path))
        assertEquals("onetwo", FileUtil.getStringFromFile(path))
        assertEquals("", FileUtil.getStringFromFile(File(base, "none.txt").path))
        // Counts this process's open descriptors; twenty reads adding fewer than ten shows that
        // each read closes its file.
        val openFiles = { File("/proc/self/fd").list()!!.size }
        val before = openFiles()
        repeat(20) { FileUtil.getStringFromFile(path) }
        assertTrue(openFiles() - before < 10)
    }

    @Test
    fun renameMovesIntoANewFolderAndRefusesMissingSourceOrFolder() {
        val source = File(base, "s.mp3").apply { writeText("audio") }
        val target = File(base, "new/dir/t.mp3")
        // Succeeds although new/dir does not exist yet.
        assertTrue(FileUtil.rename(source.path, target.path))
        assertFalse(source.exists())
        assertEquals("audio", target.readText())
        assertFalse(FileUtil.rename(source.path, File(base, "other/t.mp3").path))
        // A failed rename must not leave the target folder behind.
        assertFalse(File(base, "other").exists())
        // A directory as source is refused.
        assertFalse(FileUtil.rename(target.parentFile!!.path, File(base, "moved").path))

        FileUtil.deleteDirWithFile(File(base, "new"))
        assertFalse(File(base, "new").exists())
    }

    @Test
    fun sessionPathsOfOneTimeShareOneBaseNameEachInItsFolder() {
        val time = 1_700_000_000_000L
        val name = RecodeUtils.getRecodeBaseName(time)
        assertEquals(Constants.STR_RECODE_FILE_PATH + name + ".mp3", RecodeUtils.getRecodePath(time))
        assertEquals(Constants.STR_RECODE_FILE_PATH + name + ".txt", RecodeUtils.getTextPath(time))
        assertEquals(Constants.STR_LANGUAGE_FILE_PATH + name + "_str.txt", RecodeUtils.getStrPath(time))
        assertEquals(Constants.DST_LANGUAGE_FILE_PATH + name + "_dst.txt", RecodeUtils.getDstPath(time))
        // One second later gives another base name, so each session's files stay apart.
        assertNotEquals(name, RecodeUtils.getRecodeBaseName(time + 1000))
    }
}
