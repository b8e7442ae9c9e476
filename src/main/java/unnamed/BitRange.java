package unnamed;

/**
 * A BitRange is a mask that gathers a given set of consecutive bits.
 */
public final class BitRange {
    private static final long[] powersOfTwo = new long[32];

    static {
        powersOfTwo[0] = 0;
        for (int i = 1; i < 32; i++) {
            powersOfTwo[i] = (int) Math.pow(2, i - 1);
        }
    }

    public long mask = 0;

    /**
     * Create a mask of the bit range between firstTriplet and lastTriplet
     *
     * @param firstTriplet first index kept in the range
     * @param lastTriplet  the last index kept in the range
     */
    public BitRange(final int firstTriplet, final int lastTriplet) {
        for (int i = firstTriplet; i <= lastTriplet; i++) {
            this.mask += powersOfTwo[i];
            Math.pow(10, firstTriplet);
        }
    }
}//end of class BitRange
