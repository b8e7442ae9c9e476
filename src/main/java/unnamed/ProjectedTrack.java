/*
 * Keeps a list of projected points that runs parallel to a track's points, made through a
 * PositionSource, together with a bounding box grown to fit them. It listens to the track: reloads
 * re-project a range, removals drop the same range and are passed on, and resets are passed on.
 * Added and changed events are ignored, so new points are projected only on a reload or a full
 * change.
 */
package unnamed;

import java.util.ArrayList;

public final class ProjectedTrack extends ModelEventSource implements TrackHolder, MarkListener
{
	public PositionSource projection;
	public Track track;
	public BoundingBox pointBuffer;
	public ArrayList points;

	public ProjectedTrack(PositionSource projection, Track track)
	{
		this.projection = projection;
		this.track = track;
		this.pointBuffer = new BoundingBox();
		this.points = new ArrayList();
		// Registering with the track calls onAllChanged straight away, so points are projected before
		// the constructor returns.
		this.track.addMarkListener(this);
	}

	public final Track getTrack()
	{
		return this.track;
	}

	public final int getPointCount()
	{
		return this.track.getPointCount();
	}

	public final ProjectedPoint getPoint(int index)
	{
		return (ProjectedPoint)this.points.get(index);
	}

	public final String toString()
	{
		String res = "Projected Track Description : \n";
		for (int i = 0; i < getPointCount(); i++)
			res = res + "n°" + i + " " + getPoint(i) + "\n";
		return res;
	}

	public final void onItemsChanged(TripleIntEvent t)
	{
	}

	public final void onItemsAdded(TripleIntEvent t)
	{
	}

	public final void onItemsRemoved(TripleIntEvent t)
	{
		// Removes at firstIndex once per index in the range. With first 3 and last 5, the points
		// at 3, 4 and 5 go.
		for (int i = t.firstIndex; i <= t.lastIndex; i++)
			this.points.remove(t.firstIndex);
		fireRemoved(t.firstIndex, t.lastIndex);
	}

	public final void onItemsReloaded(TripleIntEvent t)
	{
		recompute(t.firstIndex, t.lastIndex);
	}

	public final void onAllChanged(TripleIntEvent t)
	{
		// The box is cleared only here. Removals and reloads never shrink it, and recompute only
		// grows it.
		this.pointBuffer.reset();
		recompute(0, getPointCount() - 1);
	}

	private void recompute(int from, int to)
	{
		for (int i = from; i <= to; i++)
		{
			ProjectedPoint pp = this.projection.createTransformTo(this.track.getPoint(i));

			this.pointBuffer.expandToPoint(pp);

			// Indices inside the list are replaced in place, and an index equal to its size is
			// appended.
			if (i < this.points.size())
				this.points.set(i, pp);
			else
				this.points.add(pp);
		}
	}

	public final void onReset(AppEvent e)
	{
		fireReset();
	}

	public final BoundingBox getPointBuffer()
	{
		return this.pointBuffer;
	}
}
