package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A point in projected metres (centerX east, centerY north, scale the third value) tied to a
 * geographic source. Every setter writes the source back through pushToSource, and a change of
 * the source projects it again through recalculate.
 */
public abstract class ProjectedPoint implements ChangeListener
{
	public double centerX;
	public double centerY;
	public double scale;
	public GeoPoint2 source;

	public ProjectedPoint()
	{
	}

	/**
	 * The copy shares the source but does not listen to its changes.
	 */
	public ProjectedPoint(ProjectedPoint p)
	{
		centerX = p.centerX;
		centerY = p.centerY;
		scale = p.scale;
		source = p.source;
	}

	/**
	 * The subclass computes the coordinates. Track points are not listened to: their projections
	 * are rebuilt by ProjectedTrack, and moving them goes through the projected point itself.
	 */
	public ProjectedPoint(GeoPoint2 src)
	{
		source = src;
		if (!(src instanceof TrackPoint))
			src.addChangeListener(this, false);
	}

	/**
	 * Projects the source into centerX, centerY and scale.
	 */
	public abstract void recalculate();

	/**
	 * Writes centerX and centerY back to the source.
	 */
	public abstract void pushToSource();

	public void stateChanged(ChangeEvent e)
	{
		recalculate();
	}

	public final double getX()
	{
		return centerX;
	}

	public final double getY()
	{
		return centerY;
	}

	public final double getZ()
	{
		return scale;
	}

	/**
	 * Moves to the position of p.
	 */
	public final void set(ProjectedPoint p)
	{
		set(p.centerX, p.centerY, p.scale);
	}

	/**
	 * Moves to the given position.
	 */
	public final void set(double x, double y, double z)
	{
		// The scale is only stored here; pushToSource writes back just the plane position.
		centerX = x;
		centerY = y;
		scale = z;
		pushToSource();
	}

	/**
	 * Moves by the given offsets.
	 */
	public final void set(double dx, double dy)
	{
		// The scale is left as it was.
		centerX += dx;
		centerY += dy;
		pushToSource();
	}

	public final double distanceTo(ProjectedPoint p)
	{
		// Plane distance in metres; the scale plays no part.
		return Math.hypot(p.centerX - centerX, p.centerY - centerY);
	}

	public String toString()
	{
		return "[" + centerX + "," + centerY + "] " + scale;
	}
}
