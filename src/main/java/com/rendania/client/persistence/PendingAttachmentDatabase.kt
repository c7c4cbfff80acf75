package com.rendania.client.persistence

import androidx.room.RoomDatabase
import unnamed.PendingAttachmentDao

/**
 * The database for pending attachments.
 */
abstract class PendingAttachmentDatabase: RoomDatabase() {

    /**
     * Gets the Pending Attachment DAO.
     * @return The Pending Attachment DAO.
     */
    abstract fun getPendingAttachmentDao(): PendingAttachmentDao
}
