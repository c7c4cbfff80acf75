/*
 * Serializes a ByteBlob as an array of byte elements: size gives the element count, which write
 * then encodes one byte at a time.
 */
package unnamed

internal object ByteBlobSerializer : ArraySerializer(SerializerUtils.elementSerializer(ByteArrayDescriptor.INSTANCE)), Stateful<ByteBlob>{
    override fun size(o: ByteBlob): Int {
        return sizeOf(o)
    }
    override fun write(encoder: Encoder, o: ByteBlob, size: Int) {
        writeBytes(encoder, o.bytes, size)
    }
    fun sizeOf(byteBlob: ByteBlob): Int{
        return ByteBlob.length(byteBlob)
    }
    fun writeBytes(encoder: Encoder, bytes: ByteArray, size: Int){
        // Each index gets its own element encoder from state, so bytes go out in order from 0 to
        // size minus 1, and a size of 0 writes nothing.
        for (i in 0 until size) {
            encoder.elementEncoder(state, i).encodeByte(ByteBlob.byteAt(bytes, i))
        }
    }
}
