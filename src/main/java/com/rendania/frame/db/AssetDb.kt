/*
 * Abstract Room database class, kept internal to its module and declaring no members.
 */
package com.rendania.frame.db

import androidx.room.RoomDatabase

internal abstract class AssetDb : RoomDatabase()
