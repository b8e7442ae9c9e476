/*
 * Points the camera at the mean marker position of a group of boats. The list it averages is its
 * own copy, taken at construction, so later edits to the caller's list do not move this target.
 */
package unnamed;

import java.util.ArrayList;

public final class FleetCentroidTarget implements CameraTarget
{
    public ArrayList boats;
    private final RegattaPanel panel;

	public FleetCentroidTarget(RegattaPanel panel, ArrayList boats)
	{
        this.panel = panel;
		// ArrayList.clone is shallow: the Track objects are shared and only the list is new.
		this.boats = (ArrayList)boats.clone();
	}

	public final double getX()
	{
		double sum = 0.0;

		for (int index = 0; index < boats.size(); index++)
		{
			sum += ((TrackPainter) panel.boatViews.get(boats.get(index))).markerPoint.getX();
		}

		// With an empty list the sum 0.0 is divided by 0, which gives NaN.
		return sum / boats.size();
	}

	public final double getY()
	{
		double sum = 0.0;

		for (int index = 0; index < boats.size(); index++)
		{
			sum += ((TrackPainter) panel.boatViews.get(boats.get(index))).markerPoint.getY();
		}

		return sum / boats.size();
	}

	public final boolean hasBoat()
	{
		return true;
	}

	public final boolean matches(CameraTarget other)
	{
		if (!(other instanceof FleetCentroidTarget)) return false;
		ArrayList otherBoats = ((FleetCentroidTarget)other).boats;
		if (boats.size() != otherBoats.size()) return false;

		// Order matters here: the same boats listed in a different order do not match.
		for (int index = 0; index < boats.size(); index++)
			if (boats.get(index) != otherBoats.get(index))
				return false;

		return true;
	}
}
