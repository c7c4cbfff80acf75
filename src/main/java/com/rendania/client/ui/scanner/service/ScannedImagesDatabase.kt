package com.rendania.client.ui.scanner.service

import androidx.room.RoomDatabase
import unnamed.ScannedImageQueries

/**
 * Abstract, so an implementation must supply scannedImageDao().
 */
abstract class ScannedImagesDatabase : RoomDatabase() {
    abstract fun scannedImageDao(): ScannedImageQueries
}
