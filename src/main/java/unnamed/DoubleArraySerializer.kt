/*
 * Writes a DoubleArray by encoding its first size elements one at a time, each as a double element
 * at its own index.
 */
package unnamed

object DoubleArraySerializer : ArraySerializer<Double, DoubleArray, Any>(Double.serializer()), KSerializer<DoubleArray> {
    override fun DoubleArray.collectionSize(): Int = size

    override fun writeContent(encoder: CompositeEncoder, content: DoubleArray, size: Int) {
        for (i in 0 until size) {
            encoder.encodeDoubleElement(descriptor, i, content[i])
        }
    }
}
