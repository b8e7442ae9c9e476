package unnamed;

/**
 * A BitRange is a mask that gathers a given set of consecutive bits.
 */
public final class BitRange {
    /**
     * Entry i holds 2^(i-1) and entry 0 holds 0, so range index i sets bit i-1 and index 0 adds
     * nothing.
     */
    private static final long[] powersOfTwo = new long[32];

    static {
        powersOfTwo[0] = 0;
        for (int i = 1; i < 32; i++) {
            powersOfTwo[i] = (int) Math.pow(2, i - 1);
        }
    }

    public long mask = 0;

    /**
     * Create a mask of the bit range between firstBit and lastBit
     *
     * @param firstBit first index kept in the range
     * @param lastBit  the last index kept in the range
     */
    public BitRange(final int firstBit, final int lastBit) {
        // Indexes must lie in 0..31; e.g. BitRange(1, 3) gives 1 + 2 + 4 = 7.
        for (int i = firstBit; i <= lastBit; i++) {
            this.mask += powersOfTwo[i];
            Math.pow(10, firstBit);
        }
    }
}//end of class BitRange
