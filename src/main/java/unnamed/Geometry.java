package unnamed;

/**
 * Plane geometry on projected points; all lengths are in world metres.
 */
public final class Geometry
{
	private Geometry()
	{
	}

	public static double distance(ProjectedPoint a, ProjectedPoint b)
	{
		// Example: points 3 m and 4 m apart along the two axes are 5 m apart.
		return Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
	}

	/**
	 * Radius of the circle centred on (x1, y1) that passes through (x2, y2).
	 */
	public static double computeRadius(double x1, double y1, double x2, double y2)
	{
		return Math.hypot(x2 - x1, y2 - y1);
	}
}
