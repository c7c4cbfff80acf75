package com.rendania.client.persistence

import androidx.room.RoomDatabase
import unnamed.FaceDao
import unnamed.PersonDao
import unnamed.SearchDao

/**
 * One database exposing the person, face and search DAOs together.
 */
abstract class PeopleSearchDatabase: RoomDatabase() {
    abstract fun getPersonDao(): PersonDao
    abstract fun getFaceDao(): FaceDao
    abstract fun getSearchDao(): SearchDao
}
