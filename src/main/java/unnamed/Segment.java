package unnamed;

/**
 * A part of a run between two coordinate indexes, with its average speed; segments are ordered by speed.
 */
public final class Segment implements Comparable {
    private int runNumber;
    public int start, end;
    public double duration;
    public double speed;//run speed average
    public double distance;
    public double[] initialSpeeds;//sub-segments speed averages (segments speeds feeded to the distribution)
    public int mode;

    /**
     * @param track_ A Track object containing a run
     * @param si    starting coordinate index within Track
     * @param ei    end coordinate index within Track
     */
    public Segment(Track track_,
                   final int si, final int ei,
                   final double speed, final double distance,
                   final double[] initialSpeeds,
                   double duration_, final int runNumber_, final int mode_) {
        this.runNumber = runNumber_;
        this.start = si;
        this.end = ei;
        this.speed = speed;
        this.distance = distance;
        // The array is stored, not copied, so the division below also changes the caller's values.
        this.initialSpeeds = initialSpeeds;
        this.mode = mode_;

        // set initial Speeds per sec
        for (int z = 0; z < initialSpeeds.length; z++) {
            if (duration_ > 0) {
                // duration_ is in milliseconds, so values become per second; e.g. 50 over 10000 ms
                // becomes 5. A duration of 0 or less leaves them as given.
                this.initialSpeeds[z] /= (duration_ / 1000.0);
            }
        }

        this.duration = duration_;
    }//end of constructor Segment

    /**
     * Orders by speed only, ascending; equal speeds compare as 0 whatever the indexes.
     */
    public final int compareTo(Object segb) {
        final double speedA = this.speed;
        final double speedB = ((Segment) segb).speed;
        if (speedA > speedB) {
            return 1;
        }
        if (speedA == speedB) {
            return 0;
        }
        return -1;
    }//end of compareTo method

    public final String toString() {
        String s;
        s = "[" + start + "," + end + "]     run n°" + this.runNumber + "   Speed=" + speed +
            " (" + distance + " meters in " + (duration / 1000.0) + " s.)";
        // Writes the array length to standard output on every call.
        System.out.println("initialSpeeds.length=" + initialSpeeds.length);
        for (int i = 0; i < initialSpeeds.length; i++) {
            s += "  % " + initialSpeeds[i];
        }
        return s;
    }//end of method toString
}//end of class
