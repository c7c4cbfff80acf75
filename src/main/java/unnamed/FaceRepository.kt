package unnamed

import com.rendania.client.persistence.model.DetectedFace

/**
 * The detected faces of the people search, read and written through the face queries.
 */
class FaceRepository(private val faceDao: DetectedFaceQueries) {

    suspend fun saveFaces(faces: List<DetectedFace>) = faceDao.insertAll(faces)

    suspend fun updateFace(face: DetectedFace) = faceDao.updateFace(face)

    suspend fun deleteFace(face: DetectedFace) = faceDao.deleteFace(face)

    suspend fun getFacesByAssetIdentifier(assetIdentifier: String): List<DetectedFace> =
        faceDao.getFacesByAsset(assetIdentifier)

    /** Faces not clustered yet, the earliest detected first, at most [limit]. */
    suspend fun getUnclusteredFaces(limit: Int): List<DetectedFace> = faceDao.getOldestUnclustered(limit)

    /** The faces that can still join a cluster: those with features and no person. */
    suspend fun getAllFaces(): List<DetectedFace> = faceDao.getUnassignedFaces()

    /** Up to [samplesPerPerson] random faces of every person that has faces. */
    suspend fun getSampleFaces(samplesPerPerson: Int): List<DetectedFace> =
        faceDao.getDistinctPersonIds().flatMap { faceDao.getRandomFacesForPerson(it, samplesPerPerson) }

    /** The ids of the persons that still have faces. */
    suspend fun getPersonIdsWithFaces(): List<Int> = faceDao.getDistinctPersonIds()
}
