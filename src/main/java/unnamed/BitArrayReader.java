/*
 * Reads bits from a byte array, least significant bit first, tracking a byte and bit position that
 * only moves forward. checkInvariants throws IllegalStateException once a move passes the end.
 */
package unnamed;

final class BitArrayReader {
    private final byte[] data;

    private int byteOffset;
    private int bitOffset;
    private final int limit;

    public BitArrayReader(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public boolean readBit() {
        boolean returnValue = (data[byteOffset] & (0xFF & (0x01 << bitOffset))) != 0;
        skipBits(1);
        return returnValue;
    }

    /**
     * For example, with bytes {0xB4, 0x01} and the position at bit 4, readBits(6) takes the top
     * four bits of 0xB4 as 11, and bit 0 of 0x01 adds 16, giving 27.
     */
    public int readBits(int numBits) {
        int tempByteOffset = byteOffset;

        int toRead = Math.min(numBits, 8 - bitOffset);

        int mask = 0xFF >> (8 - toRead);
        int returnValue = ((data[tempByteOffset++] & 0xFF) >> bitOffset) & mask;

        for (int i = toRead; i < numBits; i += 8) {
            returnValue |= (data[tempByteOffset++] & 0xFF) << i;
        }

        // Masks off any bits that the last whole-byte shift carried above numBits.
        int leftOverBits = -1 >>> (32 - numBits);
        returnValue = returnValue & leftOverBits;

        skipBits(numBits);

        return returnValue;
    }

    public void skipBits(int numBits) {
        int wholeBytes = (numBits / 8);
        byteOffset += wholeBytes;
        bitOffset += (numBits - (wholeBytes * 8));
        if (bitOffset > 7) {
            byteOffset++;
            bitOffset -= 8;
        }
        checkInvariants();
    }

    public int getBitPosition() {
        return byteOffset * 8 + bitOffset;
    }

    private void checkInvariants() {
        if (!(byteOffset >= 0
                        && ((byteOffset < limit) || (byteOffset == limit && bitOffset == 0)))) {
            throw new IllegalStateException();
        }
    }
}
