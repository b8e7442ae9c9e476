package unnamed;

/**
 * Base for labelled marks; each new mark gets a numbered default label.
 */
public abstract class Mark extends ModelEventSource implements Track2
{
    public String label;
    /**
     * Number of marks created so far, used for the default labels
     */
    public static int markCount = 0;

    public Mark()
    {
        this.markCount++;
        this.label = "Mark " + this.markCount;
    }

    /**
     * @return description string
     */
    public abstract String describeKind();

    public final String getLabel()
    {
        return this.label;
    }

    public final void setName(String value)
    {
        this.label = value;
        // Listeners are told after every label change.
        this.notifyChanged();
    }

    public static TrackPoint computeIntersection(TrackPoint given, TrackPoint after, GeoPoint2 segmentStart, GeoPoint2 segmentEnd)
    {
        double alpha = GeoPoint2.intersectionParameter(given, after, segmentStart, segmentEnd);
        return new TrackPoint(given, after, alpha);
    }

    public final String getDescription()
    {
        return "steps";
    }

    /**
     * @return label followed by the kind description
     */
    public String toString()
    {
        return this.label + " (" + describeKind() + ")";
    }

    /**
     * @return -1 means that there is not enough basis for estimating or it doesn't make sense
     */
    public final long estimateTimeBetween(TrackPoint before, TrackPoint after)
    {
        // Ratio of the two values, r = after/before, gives time r/(1-r) times the gap; r = 0.5
        // with a 10 s gap gives 10 s.
        double distanceBefore = distanceTo(before);
        double distanceAfter = distanceTo(after);
        if (distanceBefore == 0)
        {
            return -1;
        } //avoid division by zero

        double ratio = distanceAfter / distanceBefore;
        // A ratio of 1 or more would give a zero or negative divisor.
        if (ratio >= 1.0)
        {
            return -1;
        }

        double gap = after.time.getTime() - before.time.getTime();

        return (long)(gap * ratio / (1.0 - ratio));
    }
}
