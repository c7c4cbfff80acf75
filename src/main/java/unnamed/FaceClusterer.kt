/*
 * Groups detected faces into clusters of likely matching faces by passing their feature vectors to
 * the injected Clusterer on the default dispatcher. A minimum-points value is picked from the face
 * count, the returned cluster IDs are mapped back to faces by position, and IDs below 1 are
 * dropped as outliers.
 */
package unnamed

import com.rendania.client.persistence.model.DetectedFace
import com.rendania.frame.util.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FaceClusterer(private val algorithm: Clusterer) {

    companion object {

        private val CONFIG = Clusterer.Configuration(
            bias = 3.2587984f,
            scale = 2.6355104f,
            threshold = 0.985f,
            logitTransform = true,
        )

        // (minimum number of faces, cluster parameter) pairs; the last one that fits is used
        private val THRESHOLDS = arrayOf(0 to 3, 3000 to 5)

    }

    suspend fun clusterFaces(faces: List<DetectedFace>): List<List<DetectedFace>> =
        withContext(Dispatchers.Default) {
            val faceFeatures = buildList {
                faces.forEach { face ->
                    val feature = face.features
                    if (feature != null) {
                        add(feature)
                    }
                }
            }

            // Cluster IDs are mapped back to faces by index, so one feature per face, in face
            // order, is expected here.
            if (faceFeatures.size != faces.size) {
                AppLog.assertFail("Number of face features (${faceFeatures.size}) does not match detected faces (${faces.size})")
            }

            // With fewer than 3000 faces the first pair applies and minPts is 3; at 3000 or more
            // it is 5. The 0 threshold means some pair always fits.
            val facesByCluster = THRESHOLDS.last { (numFaces, _) ->
                numFaces <= faces.size
            }.let { (_, minPts) ->
                val clusterIds = algorithm.cluster(faceFeatures, minPts, CONFIG)

                if (clusterIds.size != faces.size) {
                    AppLog.assertFail("Number of cluster IDs (${clusterIds.size}) does not match detected faces (${faces.size})")
                }

                // For example, IDs [1, 0, 1, 2] give {1: [f0, f2], 2: [f3]}, with ID 0 dropped.
                val facesByCluster =
                    clusterIds.withIndex()
                        .groupBy({ it.value }, { faces[it.index] })
                        .filterKeys { it >= 1 } // remove any outlier clusters

                facesByCluster
            }

            facesByCluster.values.toList()
        }
}
