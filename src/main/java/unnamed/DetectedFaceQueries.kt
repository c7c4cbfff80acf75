package unnamed

import com.rendania.client.persistence.model.DetectedFace

/**
 * The face search's queries on the DetectedFace table; DetectedFaceDao runs them on Room.
 */
interface DetectedFaceQueries {
    suspend fun insertAll(faces: List<DetectedFace>)

    suspend fun deleteFace(face: DetectedFace)

    suspend fun updateFace(face: DetectedFace)

    suspend fun getFacesByAsset(assetIdentifier: String): List<DetectedFace>

    /**
     * Faces not yet clustered, the earliest detected first.
     */
    suspend fun getOldestUnclustered(limit: Int): List<DetectedFace>

    suspend fun getRandomFacesForPerson(personId: Int, limit: Int): List<DetectedFace>

    /**
     * Faces that belong to no person yet.
     */
    suspend fun getUnassignedFaces(): List<DetectedFace>

    suspend fun getDistinctPersonIds(): List<Int>
}
