package unnamed

/**
 * Groups feature vectors. [cluster] returns one cluster id per input vector, in input order;
 * ids below 1 mark vectors that belong to no cluster.
 */
interface Clusterer {
    fun cluster(
        dataset: List<List<Float>>,
        minClusterSize: Int,
        configuration: Configuration
    ): Array<Int>

    /**
     * Two vectors are neighbours when their scaled similarity reaches [threshold]. The similarity
     * goes through a logit first when [logitTransform] is set, then through a logistic function
     * with [bias] and [scale] when either is non-zero.
     */
    data class Configuration(
        val bias: Float,
        val scale: Float,
        val threshold: Float,
        val logitTransform: Boolean,
    )
}
