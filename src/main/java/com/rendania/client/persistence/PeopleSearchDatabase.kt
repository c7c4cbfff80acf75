/*
 * Room database with three abstract accessors that Room implements, returning face and person
 * query objects.
 */
package com.rendania.client.persistence

import androidx.room.RoomDatabase
import unnamed.DetectedFaceQueries
import unnamed.FaceDao
import unnamed.PersonQueries

abstract class PeopleSearchDatabase: RoomDatabase() {
    abstract fun getPersonDao(): DetectedFaceQueries
    abstract fun getFaceDao(): FaceDao
    abstract fun getSearchDao(): PersonQueries
}
