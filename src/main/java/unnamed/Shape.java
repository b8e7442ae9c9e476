package unnamed;

/**
 * Drag proxy of one course mark on the map: it tells whether a point hits the mark and moves the
 * mark with the mouse.
 */
public abstract class Shape
{
	/**
	 * Projection of the map the mark is drawn on; every hit test and move goes through it.
	 */
	public PositionSource projection;
	public Track2 track;
	/**
	 * True while the mark is inside the marker selection.
	 */
	public boolean inZone = false;

	public Shape(PositionSource projection, Track2 track)
	{
		this.projection = projection;
		this.track = track;
	}

	/**
	 * Projected point that follows the given position.
	 */
	public final ProjectedPoint project(GeoPoint2 position)
	{
		// The returned point follows the position, so setting it moves the mark with the drag.
		return projection.createTransformTo(position);
	}

	public static double distance(ProjectedPoint a, ProjectedPoint b)
	{
		return Geometry.distance(a, b);
	}

	/**
	 * Tests the point against the parts of the mark and remembers the part hit for apply.
	 */
	public abstract boolean matchPoint(ProjectedPoint point, double tolerance);

	/**
	 * Moves the part found by matchPoint by (dx, dy), or onto snap when it is given.
	 */
	public abstract void apply(double dx, double dy, ProjectedPoint pointer, ProjectedPoint snap);
}
