package com.rendania.client.persistence

import unnamed.DatabaseBase
import unnamed.PendingAttachmentDao

/**
 * The database for pending attachments.
 */
abstract class PendingAttachmentDatabase: DatabaseBase() {

    /**
     * Gets the Pending Attachment DAO.
     * @return The Pending Attachment DAO.
     */
    abstract fun getPendingAttachmentDao(): PendingAttachmentDao
}
