package unnamed;

import java.util.ArrayList;

/**
 * The contest of one track through the steps of the course: where and when the track crosses
 * each step, and how far it has got at the clock's time. Crossing times are the absolute times of
 * the track.
 */
public final class TrackSegmentIndex implements Comparable
{
	public Track track;
	private ContestList list;
	/**
	 * Crossing points in step order, each with its interpolated time.
	 */
	private ArrayList crossings;
	/**
	 * For each crossing, the index of the track point that starts the crossing segment.
	 */
	private ArrayList crossingIndices;

	/**
	 * Index of the last step crossed at the clock's time; -1 means not started.
	 */
	public int currentIndex = -1;
	public Segment2 currentSegment = Segment2.NOT_STARTED;
	/**
	 * Time of the first crossing.
	 */
	public long startTime;
	/**
	 * Time of the last crossing once every step is crossed, otherwise Long.MAX_VALUE.
	 */
	public long endTime = Long.MAX_VALUE;
	/**
	 * Estimated time in ms to cross the next step; -1 means no estimate.
	 */
	public long timeToCross = -1;
	/**
	 * Share of the steps crossed at the clock's time.
	 */
	public double fraction;
	/**
	 * The clock's time on this track at the last update.
	 */
	private long now;

	public TrackSegmentIndex(Track track, ContestList list)
	{
		this.track = track;
		this.list = list;
		computeCrossings();
		update();
	}

	/**
	 * Looks for each step in turn, from the crossing of the step before. A crossing counts only
	 * when it is later than the one before and, with time bounds, inside them.
	 */
	public final void computeCrossings()
	{
		ContestSet steps = list.contestSet;
		// built aside and swapped in, as the wind animation's thread may recompute at the same time
		ArrayList crossings = new ArrayList();
		ArrayList crossingIndices = new ArrayList();
		int from = 0;
		// Starts below any time, so the order test always accepts the first crossing.
		long last = Long.MIN_VALUE;
		for (int k = 0; k < steps.items.size(); k++)
		{
			Track2 mark = steps.getStep(k).mark;
			boolean found = false;
			// Stops one short of the end, as each test takes a point and the one after it.
			for (int i = from; i < track.getPointCount() - 1 && !found; i++)
			{
				TrackPoint p = track.getPoint(i);
				TrackPoint q = track.getPoint(i + 1);
				if (mark.intersects(p, q))
				{
					TrackPoint crossing = mark.intersection(p, q);
					long t = crossing.time.getTime();
					// A crossing that is not later than the previous step's is passed over, and
					// the search goes on with the next segment.
					if (t <= last)
						continue;
					if (steps.timeBounds && (t < steps.startTime || t > steps.finishTime))
						continue;
					crossings.add(crossing);
					crossingIndices.add(new Integer(i));
					// the next step may be crossed further on the same segment
					from = i;
					last = t;
					found = true;
				}
			}
			// Steps must be crossed in order: once one is not found, no later step is looked for.
			if (!found)
				break;
		}
		this.crossings = crossings;
		this.crossingIndices = crossingIndices;
		// Set to 0 when nothing is crossed.
		startTime = crossings.size() > 0 ? getCrossingTime(0) : 0;
		// A course without steps never finishes, so endTime stays Long.MAX_VALUE.
		if (steps.items.size() > 0 && crossings.size() == steps.items.size())
			endTime = getCrossingTime(crossings.size() - 1);
		else
			endTime = Long.MAX_VALUE;
	}

	/**
	 * Brings the time-dependent fields to the clock's time.
	 */
	public final void update()
	{
		ArrayList steps = list.contestSet.items;
		now = list.timeline.toTrackDate(track, list.timeline.getCurrentTime()).getTime();
		int crossed = 0;
		// Counts crossings at or before now, bounded by both the crossings and the steps lists.
		while (crossed < crossings.size() && crossed < steps.size() && getCrossingTime(crossed) <= now)
			crossed++;
		currentIndex = crossed - 1;
		currentSegment = currentIndex >= 0 ? (Segment2) steps.get(currentIndex) : Segment2.NOT_STARTED;
		// For example, 2 of 5 steps crossed gives 0.4.
		fraction = steps.size() > 0 ? (double) crossed / steps.size() : 0;
		timeToCross = -1;
		if (crossed < steps.size())
		{
			int i = track.indexAt(now);
			// The estimate needs the point before i; otherwise timeToCross stays -1.
			if (i > 0)
				timeToCross = ((Segment2) steps.get(crossed)).mark.estimateTimeBetween(track.getPoint(i - 1), track.getPoint(i));
		}
	}

	public final int crossingCount()
	{
		return crossings.size();
	}

	/**
	 * @return true when every step is crossed at the clock's time
	 */
	public final boolean isLastSegment()
	{
		int count = list.contestSet.items.size();
		// An empty course is never on its last step.
		return count > 0 && currentIndex == count - 1;
	}

	public final long getCrossingTime(int i)
	{
		return ((TrackPoint) crossings.get(i)).time.getTime();
	}

	/**
	 * Time from the first to the last step; only meaningful once every step is crossed.
	 */
	public final long getDuration()
	{
		return endTime - startTime;
	}

	/**
	 * Time since the start of the race (the earliest first crossing of all contests) at the
	 * clock's time, or at this contest's finish once it is over.
	 */
	public final long getElapsedTime()
	{
		// Capped at endTime, so the elapsed time stops growing after the finish.
		return Math.min(now, endTime) - list.startTime;
	}

	/**
	 * More steps crossed ranks first; with as many steps, the earlier crossing of the last of
	 * them ranks first, measured from each contest's own start in replay. Contests that have not
	 * started rank last.
	 */
	public final int compareTo(Object o)
	{
		TrackSegmentIndex other = (TrackSegmentIndex) o;
		if (currentIndex != other.currentIndex)
			return currentIndex > other.currentIndex ? -1 : 1;
		if (currentIndex < 0)
			return 0;
		long mine = getCrossingTime(currentIndex);
		// Both have the same currentIndex here, so both have that crossing.
		long theirs = other.getCrossingTime(currentIndex);
		// In replay, each contest is measured from its own first crossing; otherwise absolute
		// times are compared.
		if (list.timeline.isReplaying())
		{
			mine -= startTime;
			theirs -= other.startTime;
		}
		if (mine == theirs)
			return 0;
		return mine < theirs ? -1 : 1;
	}

	/**
	 * Adds to the data one track per leg between two consecutive crossings, named after the track
	 * and numbered from 1.
	 */
	public final void splitInto(RaceData data)
	{
		for (int k = 0; k + 1 < crossings.size(); k++)
		{
			Track nu = new Track();
			// Each leg runs from one crossing to the next. With crossings on segments 3 and 7, it
			// takes track points 4 to 7 between them.
			nu.addPoint(new TrackPoint((TrackPoint) crossings.get(k)));
			int last = ((Integer) crossingIndices.get(k + 1)).intValue();
			for (int p = ((Integer) crossingIndices.get(k)).intValue() + 1; p <= last; p++)
				nu.addPoint(new TrackPoint(track.getPoint(p)));
			nu.addPoint(new TrackPoint((TrackPoint) crossings.get(k + 1)));
			// Rebuilds the derived values for the new run of points.
			nu.recalculate();
			nu.setName(track.name + "-" + (k + 1));
			nu.setColor(track.color);
			data.addItem(nu);
		}
	}
}
