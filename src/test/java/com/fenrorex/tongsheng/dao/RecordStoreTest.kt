/*
 * Checks RecordBeanHelpler against Robolectric's database. Inserting a bean whose path is already
 * stored reuses that row's id. A null insert gives -1, and reads come back newest first. Deletes
 * also remove files on disk: a bean's recording for delete, and the whole base folder for
 * deleteAll.
 */
package com.fenrorex.tongsheng.dao

import com.fenrorex.tongsheng.constant.Constants
import com.fenrorex.tongsheng.dao.helper.RecordBeanHelpler
import com.fenrorex.tongsheng.entity.RecordBean
import com.fenrorex.tongsheng.util.RecodeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The record store on tongshen_record.db. Reads go through a new helper (its own session), so they
 * come from the database, not from the session's cache.
 */
@RunWith(RobolectricTestRunner::class)
class RecordStoreTest {

    private fun store() = RecordBeanHelpler(RuntimeEnvironment.getApplication())

    private fun bean(title: String, path: String) =
        RecordBean().apply { this.title = title; recodePath = path }

    @Test
    fun insertIsAnUpsertByPathAndReadsAreNewestFirst() {
        val store = store()
        // An empty store gives null rather than throwing.
        assertNull(store.lastOne)
        val first = store.insert(bean("a", "/r/1.mp3"))
        // Same path, same id: the row now holds "b", and "a" is gone.
        assertEquals(first, store.insert(bean("b", "/r/1.mp3")))
        val second = store.insert(bean("c", "/r/2.mp3"))
        assertNotEquals(first, second)
        // Null yields -1 instead of an exception.
        assertEquals(-1L, store.insert(null))

        val read = store()
        // Two rows, not three, because of the upsert; "c" was inserted last, so it comes first.
        assertEquals(listOf("c", "b"), read.all.map { it.title })
        assertEquals(second, read.lastOne.id)
        assertEquals("b", read.getDataWithId(first).title)
        // An id past the last row gives null.
        assertNull(read.getDataWithId(second + 1))
        assertEquals(second, read.queryWitchPath("/r/2.mp3"))
        // An unknown path gives -1, the same sentinel as a null insert.
        assertEquals(-1L, read.queryWitchPath("/r/3.mp3"))
        read.update(read.getDataWithId(second).apply { title = "d" })
        assertEquals("d", store().getDataWithId(second).title)
    }

    @Test
    fun deleteRemovesTheRecordingAndRowAndDeleteAllTheBaseFolder() {
        val store = store()
        // The recording file must exist so that its removal by delete can be checked.
        val audio = File(RecodeUtils.getRecodePath(1L)).apply { parentFile!!.mkdirs(); writeText("x") }
        File(RecodeUtils.getStrPath(1L)).apply { parentFile!!.mkdirs(); writeText("x") }
        val beans = listOf(bean("a", audio.path), bean("b", "/r/b"), bean("c", "/r/c"), bean("d", "/r/d"))
        beans.forEach { store.insert(it) }

        assertTrue(store.delete(beans[0]))
        assertFalse(audio.exists())
        assertEquals(-1L, store.queryWitchPath(audio.path))
        // delete and deleteList differ on null: the first throws, the second returns false, as it
        // does for an empty list.
        assertThrows(NullPointerException::class.java) { store.delete(null) }
        assertFalse(store.deleteList(null))
        assertFalse(store.deleteList(emptyList()))
        // subList(1, 3) covers "b" and "c" only, leaving "d".
        assertTrue(store.deleteList(beans.subList(1, 3)))
        assertEquals(listOf("d"), store().all.map { it.title })

        assertTrue(store.deleteAll())
        // deleteAll removes the base folder itself, not only its contents.
        assertFalse(File(Constants.BASE_ROOT_FILE_PATH).exists())
        assertNull(store().lastOne)
    }
}
