package unnamed;

public final class CodedByteReader extends CodedInputBase
{
    public final byte[] buffer;
    public int bufferPos;
    public int currentLimit;
    public int bufferSizeAfterLimit;

    public CodedByteReader(byte[] buffer, int off, int len, boolean alias, CodedInputMarker reader) {
        super(null);
        this.currentLimit= Integer.MAX_VALUE;
        this.buffer = buffer;
        this.bufferPos = 0;
    }

    public final int popLimit(int oldLimit) {
        // Returns the limit in force before the call.
        final int rs= this.currentLimit;
        // The limit is always reset to 0; oldLimit is not used.
        this.currentLimit= 0;

        // Example: bufferPos 10 and bufferSizeAfterLimit 5 make 15, which is over limit 0, so
        // bufferSizeAfterLimit becomes 15 and bufferPos returns to 0.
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
