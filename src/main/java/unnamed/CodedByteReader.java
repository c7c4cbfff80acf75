package unnamed;

public final class CodedByteReader extends CodedInputBase
{
    public final byte[] buffer;
    public int bufferPos;
    public int currentLimit;
    public int bufferSizeAfterLimit;

    public CodedByteReader(byte[] buffer, int off, int len, boolean alias, CodedInputMarker reader) {
        super(null);
        this.currentLimit= off + len;
        this.buffer = buffer;
        this.bufferPos = off;
    }

    public final int popLimit(int oldLimit) {
        // Returns the limit in force before the call.
        final int rs= this.currentLimit;
        // The limit is restored to oldLimit.
        this.currentLimit= oldLimit;

        // Example: bufferPos 10 and bufferSizeAfterLimit 5 make 15; if that is over the restored
        // limit, the excess moves back into bufferSizeAfterLimit and bufferPos stops at the limit.
        this.bufferPos+= (this.bufferSizeAfterLimit);
        if (bufferPos > currentLimit) {
            // Cannot read past the current limit.
            this.bufferSizeAfterLimit = bufferPos - currentLimit;
            this.bufferPos -= (bufferSizeAfterLimit);
        } else
            bufferSizeAfterLimit= 0;

        return(rs);
    }
}
