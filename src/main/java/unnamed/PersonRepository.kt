package unnamed

import com.rendania.client.persistence.model.DetectedFace
import com.rendania.client.persistence.model.Person

/**
 * Person ids here are Int, unlike the UUIDs used for frames.
 */
interface PersonQueries {
    suspend fun loadAllIds(): List<Int>
    suspend fun findPersonsByIds(ids: List<Int>): List<Person>
    suspend fun insertPerson(person: Person)
    suspend fun deletePerson(person: Person)
    suspend fun getFacesByPerson(): Map<Person, List<DetectedFace>>
}

/**
 * The persons found by clustering, each with its faces.
 */
class PersonRepository(private val personDao: PersonQueries) {

    suspend fun getPeopleWithFaces(): Map<Person, List<DetectedFace>> = personDao.getFacesByPerson()

    /** The persons whose id is not among [personIdsWithFaces]. */
    suspend fun getPeopleWithoutFaces(personIdsWithFaces: List<Int>): List<Person> =
        personDao.findPersonsByIds(personIdsWithFaces)

    suspend fun insertPerson(person: Person) = personDao.insertPerson(person)

    suspend fun deletePerson(person: Person) = personDao.deletePerson(person)

    /**
     * Free person ids in ascending order, enough for every face of a clustering pass to start its
     * own person.
     */
    suspend fun getAvailablePersonIds(): List<Int> {
        val usedIds = personDao.loadAllIds().toSet()
        return (1..usedIds.size + MAX_NEW_PERSONS).filter { it !in usedIds }
    }

    private companion object {
        const val MAX_NEW_PERSONS = 1000
    }
}
