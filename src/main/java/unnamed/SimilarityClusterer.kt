/*
 * Groups feature vectors into clusters. cluster first builds an undirected graph that links every
 * pair whose scaled cosine similarity reaches the configured threshold, then runs a density-based
 * pass over that graph. The graph's per-node weights hold each vector's norm, computed once and
 * reused for every pair. The result has one entry per input: a cluster id starting at 1, or -2 for
 * noise.
 */
package unnamed

import com.rendania.frame.util.AppLog
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.sqrt

internal class SimilarityClusterer : Clusterer {
    override fun cluster(
        dataset: List<List<Float>>,
        minClusterSize: Int,
        configuration: Clusterer.Configuration
    ): Array<Int> {
        val similarityGraph = buildSimilarityGraph(dataset, configuration)
        return assignClusters(similarityGraph, minClusterSize)
    }

    private fun buildSimilarityGraph(
        dataset: List<List<Float>>,
        configuration: Clusterer.Configuration
    ): SimilarityGraph {
        // Mixed vector lengths are only reported. dotProduct then returns 0 for such pairs, which
        // gives them cosine 0.
        val distinctDimensions =
            dataset.map { it.size }.distinct()
        if (distinctDimensions.size > 1) {
            AppLog.assertFail("Inconsistent dataset list sizes: " + distinctDimensions.joinToString())
        }
        val dataSize = dataset.size
        val similarityGraph = SimilarityGraph(dataSize)
        for (i in dataset.indices) {
            similarityGraph.setWeight(i, norm(dataset[i]))
        }
        for (i in dataset.indices) {
            val norm1 = similarityGraph.getWeight(i)
            val a = dataset[i]
            // Visiting only j greater than i scores each pair once, and addEdge records the edge
            // in both directions.
            for (j in i + 1..<dataset.size) {
                val norm2 = similarityGraph.getWeight(j)
                // Example: a=(1,0) and b=(1,1) give 1/(1.0000005*1.4142), about 0.707.
                val cosineSimilarity = (dotProduct(a, dataset[j]) / (norm2 * norm1))
                if (scaleSimilarity(
                        cosineSimilarity,
                        configuration
                    ) >= configuration.threshold
                ) {
                    similarityGraph.addEdge(i, j)
                }
            }
        }
        return similarityGraph
    }

    /**
     * The 1e-6 term keeps a zero vector's norm at 0.001 instead of 0, so the division above never
     * divides by zero.
     */
    private fun norm(features: List<Float>): Float =
        sqrt(dotProduct(features, features) + 1e-6f)

    /**
     * Optionally applies a logit transform to the similarity (clamped into (0, 1)), then a
     * logistic function with the configured bias and scale when either of them is non-zero.
     */
    private fun scaleSimilarity(
        similarity: Float,
        configuration: Clusterer.Configuration
    ): Float {
        var _similarity = similarity
        // Clamping keeps ln finite. Similarity 0.8 gives ln(0.8/0.2), about 1.386, and any value
        // at or below 0 becomes 1e-5.
        val phi = if (configuration.logitTransform) {
            if (_similarity <= 0f) {
                _similarity = 1e-5f
            } else if (_similarity >= 1f) {
                _similarity = 0.99999f
            }
            ln(_similarity / (1 - _similarity))
        } else {
            _similarity
        }
        // With bias 0 and scale 2, phi 1.386 maps to 1/(exp(-2.773)+1), about 0.941. With both at
        // zero, the similarity is returned unchanged, clamped if logitTransform is set.
        return if (configuration.bias != 0f || configuration.scale != 0f) {
            1 / (exp(
                (-(configuration.bias + configuration.scale * phi)).toDouble()
            ).toFloat() + 1)
        } else {
            _similarity
        }
    }

    private fun dotProduct(lhs: List<Float>, rhs: List<Float>): Float {
        if (lhs.size != rhs.size) {
            return 0F
        }
        var result = 0f
        for (i in lhs.indices) {
            result += lhs[i] * rhs[i]
        }
        return result
    }

    /**
     * Density-based grouping over the similarity graph: nodes with too few neighbors become
     * [Noise], clusters grow through neighbors that have at least [minClusterSize] neighbors.
     */
    private fun assignClusters(
        data: SimilarityGraph,
        minClusterSize: Int
    ): Array<Int> {
        // NONE marks unvisited nodes. Noise is kept separate so that a noise node can later join a
        // cluster as a border member.
        val clusterIds = Array(data.size) { NONE }
        var clusterCount = StartingClusterId
        for (nodeId in 0..<data.size) {
            if (clusterIds[nodeId] != NONE) {
                continue
            }
            val neighbors = data.getNeighbors(nodeId).toMutableList()
            // minClusterSize counts neighbors, not the node itself. With 2, a node linked to only
            // one other node becomes Noise.
            if (neighbors.size < minClusterSize) {
                clusterIds[nodeId] = Noise
                continue
            }
            clusterIds[nodeId] = clusterCount
            for (neighbor in neighbors) {
                clusterIds[neighbor] = clusterCount
            }
            val seen = mutableSetOf(nodeId)
            var candidateIndex = 0
            // An index loop is needed because neighbors grows during the loop as newly reached
            // nodes are appended.
            while (candidateIndex < neighbors.size) {
                val neighbor = neighbors[candidateIndex]

                if (neighbor !in seen) {
                    val neighborNeighbors = data.getNeighbors(neighbor)
                    // A neighbor with too few neighbors keeps its cluster label as a border member
                    // but is not expanded.
                    if (neighborNeighbors.size < minClusterSize) {
                        candidateIndex++
                        seen.add(neighbor)
                        continue
                    }
                    for (neighborNeighbor in neighborNeighbors) {
                        // Only unvisited nodes join the expansion list. Former noise nodes are
                        // relabeled into the cluster without being expanded.
                        if (clusterIds[neighborNeighbor] == NONE || clusterIds[neighborNeighbor] == Noise) {
                            if (clusterIds[neighborNeighbor] == NONE) {
                                neighbors.add(neighborNeighbor)
                            }
                            clusterIds[neighborNeighbor] = clusterCount
                        }
                    }
                    seen.add(neighbor)
                }
                candidateIndex++
            }
            // The id advances only after a core node has started a cluster, so noise nodes use up
            // no ids.
            clusterCount++
        }
        return clusterIds
    }

    private class SimilarityGraph(private val nodeCount: Int) {
        private val adjacency = Array(nodeCount) { mutableListOf<Int>() }
        private val weights = FloatArray(nodeCount) { 0f }

        fun getNeighbors(i: Int): List<Int> = adjacency[i]
        fun getWeight(i: Int): Float = weights[i]

        val size: Int
            get() = nodeCount

        fun addEdge(i: Int, j: Int) {
            adjacency[i].add(j)
            adjacency[j].add(i)
        }

        fun setWeight(i: Int, weight: Float) {
            weights[i] = weight
        }
    }

    private companion object {
        const val Noise = -2
        const val StartingClusterId = 1
        const val NONE = -1
    }
}
