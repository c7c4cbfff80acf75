/*
 * Writes three PendingCaption rows through Room, closes the database, reopens it under the same
 * file name and checks lookups and deletes by asset and frame. Whole PendingCaption values are
 * compared, so a match shows the text, frame and date come back unchanged.
 */
package com.rendania.client.persistence

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.rendania.client.persistence.model.PendingCaption
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class PendingAttachmentDatabaseTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * Both opens use the name "pending-attachments", so the second sees the first's file;
     * main-thread queries are allowed because Robolectric runs the test on the main thread.
     */
    private fun open() = Room.databaseBuilder(context, PendingAttachmentDatabase::class.java, "pending-attachments")
        .allowMainThreadQueries()
        .build()

    @Test
    fun captionsSurviveReopenAndDeletesKeepTheOthers() = runBlocking {
        val kitchen = UUID.randomUUID()
        val hall = UUID.randomUUID()
        val written = Date(1_700_000_000_000L)

        open().apply {
            getPendingAttachmentDao().insert(PendingCaption("local:1", kitchen, "Beach day", written))
            getPendingAttachmentDao().insert(PendingCaption("local:2", hall, "Snow", written))
            getPendingAttachmentDao().insert(PendingCaption("local:3", hall, "Rain", written))
            close()
        }

        val db = open()
        val dao = db.getPendingAttachmentDao()
        assertEquals(listOf(PendingCaption("local:1", kitchen, "Beach day", written)), dao.getByAssetAndFrame("local:1", kitchen))
        assertEquals(emptyList<PendingCaption>(), dao.getByAssetAndFrame("local:1", hall))

        // local:2 belongs to hall, so this delete by kitchen matches nothing. local:3 in hall
        // goes, and local:1 goes by asset alone, leaving only "Snow".
        dao.deleteByAssetAndFrame("local:2", kitchen)
        dao.deleteByAssetAndFrame("local:3", hall)
        dao.deleteByAsset("local:1")
        assertEquals(listOf("Snow"), dao.getAll().map { it.text })
        db.close()
    }
}
