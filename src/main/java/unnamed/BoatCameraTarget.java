/*
 * Follows one boat for the camera. It reads the boat's position from the marker point of the
 * TrackPainter that the panel's boatViews map holds for that Track, and two targets match only
 * when they hold the same Track object.
 */
package unnamed;

public final class BoatCameraTarget implements CameraTarget
{
	private Track boat;
    private final RegattaPanel panel;

	public BoatCameraTarget(RegattaPanel panel, Track boat)
	{
        this.panel = panel;
		this.boat = boat;
	}

	public final boolean hasBoat()
	{
		if (panel.boatViews.get(boat) != null)
			return true;
		return false;
	}

	public final double getX()
	{
		// hasBoat reports whether a painter exists; with no painter this read throws
		// NullPointerException.
		return ((TrackPainter) panel.boatViews.get(boat)).markerPoint.getX();
	}

	public final double getY()
	{
		return ((TrackPainter) panel.boatViews.get(boat)).markerPoint.getY();
	}

	public final boolean matches(CameraTarget other)
	{
		if (!(other instanceof BoatCameraTarget)) return false;
		if (((BoatCameraTarget)other).boat == boat)
			return true;
		return false;
	}
}
