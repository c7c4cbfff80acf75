package unnamed

import com.rendania.client.persistence.model.DetectedFace
import com.rendania.client.persistence.model.Person

/**
 * Person ids here are Int, unlike the UUIDs used for frames.
 */
interface PersonRepository {
    suspend fun loadAllIds(): List<Int>
    suspend fun findPersonsByIds(ids: List<Int>): List<Person>
    suspend fun insertPerson(person: Person)
    suspend fun deletePerson(person: Person)
    suspend fun getFacesByPerson(): Map<Person, List<DetectedFace>>
}
