/*
 * Builds a 360-bin histogram of a track's points by whole-degree heading or wind angle. Each
 * degree keeps a count, a value total and a maximum. rebuild feeds every point through addSample,
 * then calls smooth, which merges each degree with its two neighbours and turns totals into
 * averages. computeBearing then reads the smoothed maxima to find the axis about which they are
 * most symmetric, and stores the result in bearing.
 */
package unnamed;

public final class HeadingHistogram {
    private float[] sumValues = new float[360];
    public int[] counts = new int[360];
    public float[] averages = new float[360];
    public float[] maxima = new float[360];
    private float[] scratchSums = new float[360];
    private int[] smoothedCounts = new int[360];
    private float[] smoothedSums = new float[360];
    private float[] smoothedMaxima = new float[360];
    public int maxCount = 1;
    public int bearing;
    public boolean weightByDistance = false;
    private Track samples;
    private boolean useWindAngle;

    public HeadingHistogram(Track samples, boolean useWindAngle) {
        this.samples = samples;
        this.useWindAngle = useWindAngle;
    }

    public HeadingHistogram(Track samples) {
        this(samples, false);
    }

    /**
     * Accepts headings from -360 to 359. A negative value is shifted up once, so -90 lands in bin
     * 270, while 360 or -361 would index outside the arrays. Until smooth runs, averages holds a
     * running total, not a mean.
     */
    public final void addSample(int heading, double weight) {
        if (heading < 0) {
            heading += 360;
        }

        this.maxima[heading] = (float)Math.max((double)this.maxima[heading], weight);
        this.sumValues[heading] = (float)((double)this.sumValues[heading] + weight);
        ++this.counts[heading];
        this.averages[heading] = (float)((double)this.averages[heading] + weight);
        if (this.counts[heading] > this.maxCount) {
            this.maxCount = this.counts[heading];
        }

    }

    public final void resetAll() {
        this.maxCount = 0;

        for(int i = 0; i < 360; ++i) {
            this.sumValues[i] = 0.0F;
            this.maxima[i] = 0.0F;
            this.averages[i] = 0.0F;
            this.counts[i] = 0;
            this.scratchSums[i] = 0.0F;
            this.smoothedMaxima[i] = 0.0F;
            this.smoothedSums[i] = 0.0F;
            this.smoothedCounts[i] = 0;
        }

    }

    private void resetSmoothing() {
        for(int i = 0; i < 360; ++i) {
            this.scratchSums[i] = 0.0F;
            this.smoothedMaxima[i] = 0.0F;
            this.smoothedSums[i] = 0.0F;
            this.smoothedCounts[i] = 0;
        }

    }

    public final void refresh() {
        this.rebuild(true);
    }

    /**
     * With reset false, only the smoothing buffers are cleared, so new samples are added on top of
     * the current, already smoothed counts, averages and maxima.
     */
    public final void rebuild(boolean reset) {
        if (reset) {
            this.resetAll();
        } else {
            this.resetSmoothing();
        }

        for(int i = 0; i < this.samples.getPointCount(); ++i) {
            // The heading, or wind angle, is cut down to a whole degree to pick the bin.
            int heading = (int)(this.useWindAngle ? this.samples.getPoint(i).windAngle : this.samples.getPoint(i).heading);
            double weight = this.samples.getPoint(i).value(this.weightByDistance);
            this.addSample(heading, weight);
        }

        this.smooth();
    }

    /**
     * Accumulates into the smoothing buffers with +=, so they must be cleared first, as rebuild
     * does. A second call without clearing adds the neighbours again.
     */
    public final void smooth() {
        // sum each degree with its two neighbours, wrapping around 360
        for(int i = 0; i < 360; ++i) {
            for(int offset = -1; offset <= 1; ++offset) {
                int neighbor;
                if ((neighbor = i + offset) < 0) {
                    neighbor += 360;
                }

                if (neighbor >= 360) {
                    neighbor -= 360;
                }

                this.smoothedSums[i] += this.averages[neighbor];
                this.smoothedCounts[i] += this.counts[neighbor];
                this.smoothedMaxima[i] += this.maxima[neighbor];
            }
        }

        this.maxCount = 0;

        for(int i = 0; i < 360; ++i) {
            this.counts[i] = this.smoothedCounts[i];
            if (this.counts[i] > this.maxCount) {
                this.maxCount = this.counts[i];
            }

            // Example: counts 2, 0, 1 and totals 4, 0, 5 in bins 359, 0 and 1 give bin 0 a count
            // of 3 and an average of 9/3 = 3.
            if (this.smoothedCounts[i] != 0) {
                this.averages[i] = this.smoothedSums[i] / (float)this.smoothedCounts[i];
            } else {
                this.averages[i] = 0.0F;
            }

            // Dividing by 3 gives the mean of the three neighbouring maxima, but the smoothed
            // average is used when it is larger.
            this.maxima[i] = (float)Math.max((double)this.averages[i], (double)(this.smoothedMaxima[i] / 3.0F));
        }

    }

    /**
     * Tries each axis from 0 to 179, pairing the bin offset steps above it with the bin offset
     * steps below. contrastSum measures how much the maxima differ across the axis. A later axis
     * replaces the current one only if it has lower contrast and a larger sine-weighted score than
     * cosine-weighted score. Axis 0 always seeds the search.
     */
    public final void computeBearing() {
        this.bearing = 0;
        double lowestContrast = 0.0D;

        for(int center = 0; center < 180; ++center) {
            double contrastSum = 0.0D;
            double rightSum = 0.0D;
            double leftSum = 0.0D;
            double orthoScore = 0.0D;
            double alignedScore = 0.0D;

            for(int offset = 0; offset < 180; ++offset) {
                int lower;
                if ((lower = center + offset) >= 360) {
                    lower -= 360;
                }

                int upper;
                if ((upper = center - offset) < 0) {
                    upper += 360;
                }

                double contrast;
                // A NaN difference skips the pair entirely, leaving every sum unchanged.
                if (!Double.isNaN(contrast = Math.abs(this.maxima[lower] - this.maxima[upper]))) {
                    contrastSum += contrast;
                    double weight = (double)(this.maxima[lower] + this.maxima[upper]);
                    if (offset < 90) {
                        leftSum += weight;
                    } else {
                        rightSum += weight;
                    }

                    alignedScore += weight * Math.abs(Math.sin((double)offset * Math.PI / 180.0D));
                    orthoScore += weight * Math.abs(Math.cos((double)offset * Math.PI / 180.0D));
                }
            }

            if (contrastSum < lowestContrast && alignedScore > orthoScore || center == 0) {
                this.bearing = center;
                // The axis is flipped by 180 when offsets 90 to 179 carry more weight than those
                // below 90. Since center stays below 180, bearing is at most 359 here.
                if (rightSum > leftSum) {
                    this.bearing += 180;
                }

                if (this.bearing > 360) {
                    this.bearing -= 360;
                }

                lowestContrast = contrastSum;
            }
        }

        // The result is turned back by 90 degrees and wrapped: axis 30 flipped to 210 gives 120,
        // and axis 40 unflipped gives 310.
        this.bearing -= 90;
        if (this.bearing < 0) {
            this.bearing += 360;
        }

    }
}
