/*
 * Checks that faces are grouped into people by their feature vectors. The expected people follow
 * input order, and a face close to no other face is left out of every group.
 */
package unnamed

import android.graphics.Rect
import com.rendania.client.persistence.model.DetectedFace
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class FaceClustererTest {
    private fun face(name: String, vararg features: Float) = DetectedFace(
        assetIdentifier = name, bounds = Rect(), landmarks = emptyList(),
        leftEyeOpenProbability = 1f, rightEyeOpenProbability = 1f, smilingProbability = 0f,
        detectedAt = Date(), features = features.toList(),
    )

    @Test
    fun groupsSimilarFacesIntoPeopleAndDropsTheOutlier() = runBlocking {
        // Each face of the first group lies almost along the first axis, with a small and slightly
        // different second component, so the four point nearly the same way.
        val first = (1..4).map { face("a$it", 1f, 0.01f * it, 0f) }
        val second = (1..4).map { face("b$it", 0f, 1f, 0.01f * it) }
        // Along the third axis, at right angles to both groups, so it joins neither and the
        // expected result has no group for it.
        val outlier = face("c", 0f, 0f, 1f)

        val people = FaceClusterer(SimilarityClusterer()).clusterFaces(first + outlier + second)

        assertEquals(listOf(first, second), people)
    }

    @Test
    fun keepsTheFaceThatJoinsTheOthersInItsPerson() = runBlocking {
        // The middle face's cosine with each side face is about 0.78, while any two side faces
        // have a cosine of only about 0.41. The test expects the middle face to bring all four
        // into one person.
        val middle = face("m", 1f, 1f, 1f)
        val sides = listOf(face("x", 1f, 0.2f, 0.2f), face("y", 0.2f, 1f, 0.2f), face("z", 0.2f, 0.2f, 1f))

        val people = FaceClusterer(SimilarityClusterer()).clusterFaces(listOf(middle) + sides)

        assertEquals(listOf(listOf(middle) + sides), people)
    }
}
