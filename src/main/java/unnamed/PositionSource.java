/*
 * Subclasses supply transforms to and from a given frame, plus a label. The transform field starts
 * null, so it must be assigned before moveBy is called.
 */
package unnamed;

public abstract class PositionSource
{
    public abstract ProjectedPoint createTransformTo(GeoPoint2 targetFrame);

    public abstract ProjectedPoint createTransformFrom(GeoPoint2 targetFrame);

    public abstract String getLabel();

    public GeoPoint2 position = new GeoPoint2();
    public ProjectedPoint transform;

    // updates the transform and returns a copy of the current position
    public final GeoPoint2 moveBy(double easting, double northing, double drotation)
    {
       this.transform.set(easting, northing, drotation);
        return new GeoPoint2(this.position);
    }
}
