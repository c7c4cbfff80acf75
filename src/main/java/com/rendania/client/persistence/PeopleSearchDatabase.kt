package com.rendania.client.persistence

import unnamed.DatabaseBase
import unnamed.FaceDao
import unnamed.PersonDao
import unnamed.SearchDao

/**
 * One database exposing the person, face and search DAOs together.
 */
abstract class PeopleSearchDatabase: DatabaseBase() {
    abstract fun getPersonDao(): PersonDao
    abstract fun getFaceDao(): FaceDao
    abstract fun getSearchDao(): SearchDao
}
