package com.rendania.client.ui.scanner.service

import unnamed.ScannedImagesDao
import unnamed.sw6

/**
 * Abstract, so an implementation must supply scannedImagesDao().
 */
abstract class ScannedImagesDatabase : sw6() {
    abstract fun scannedImagesDao(): ScannedImagesDao
}
