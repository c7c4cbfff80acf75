/*
 * Checks the scanned-image Room database through its DAO on the test thread. Two scans in
 * different sessions are inserted, and the session query must return only the matching one. A date
 * update keyed by content URI must change the date and its granularity and keep the row's session.
 */
package com.rendania.client.ui.scanner.service

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ScanDateUpdate
import unnamed.ScannedImage

/** Scans are recorded per session, and a user-set date is stored on the scan's row. */
@RunWith(RobolectricTestRunner::class)
class ScannedImagesDatabaseTest {
    @Test
    fun recordsScansBySessionAndStoresTheirDates() {
        // allowMainThreadQueries lets every DAO call below run synchronously on the test thread.
        val db = Room.databaseBuilder(
            ApplicationProvider.getApplicationContext(),
            ScannedImagesDatabase::class.java,
            "scanned-images"
        ).allowMainThreadQueries().build()
        val dao = db.scannedImageDao()
        assertFalse(dao.hasScans())

        dao.insert(arrayOf(
            ScannedImage("content://media/1", 100L, null, "s1", "UNKNOWN"),
            ScannedImage("content://media/2", 200L, null, "s2", "UNKNOWN"),
        ))
        assertTrue(dao.hasScans())
        // Only the "s2" row may come back, so the query filters by session.
        assertEquals(listOf("content://media/2"), dao.getForSession("s2").map { it.contentUri })

        dao.updateDate(ScanDateUpdate("content://media/1", 5000L, "MONTH"))
        // A row's id is its content URI, so the updated row is found by that string.
        val updated = dao.getAll().first { it.id == "content://media/1" }
        assertEquals(5000L, updated.dateTaken)
        assertEquals("MONTH", updated.dateGranularity)
        assertEquals("s1", updated.sessionId)
        db.close()
    }
}
