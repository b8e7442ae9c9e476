package unnamed;

import java.util.Date;

/**
 * Real time of the tracks: the clock runs over the absolute times, from the earliest start to the
 * latest end, and every track is shown at the same moment.
 */
public final class LiveSource extends TimeModelBase
{
	public int speedLevel;

	public LiveSource(PlaybackClock clock)
	{
		super(clock);
	}

	public final void setSpeedLevel(int level)
	{
		this.speedLevel = level;
	}

	public final Date getDisplayTime()
	{
		return currentTime;
	}

	public final Date normalize(Date time)
	{
		// Times need no conversion in real time.
		return time;
	}

	/**
	 * Model time and absolute time are the same here.
	 */
	public final Date toClockTime(TimeRange range, long millis)
	{
		// The same Date object is returned on every call and overwritten by the next one, so copy
		// it to keep it.
		scratchTime.setTime(millis);
		return scratchTime;
	}

	public final Date toTrackTime(TimeRange range, long millis)
	{
		// The same shared Date as toClockTime.
		scratchTime.setTime(millis);
		return scratchTime;
	}

	/**
	 * The first track after markChanged/markDirty sets the span; later tracks only widen it.
	 */
	public final void addItem(Track t)
	{
		// needsUpdate makes the first track overwrite both ends, whatever the old span.
		if (needsUpdate || t.getStart().before(startTime))
		{
			startTime.setTime(t.getStart().getTime());
		}
		if (needsUpdate || t.getEnd().after(endTime))
		{
			endTime.setTime(t.getEnd().getTime());
		}
		flushUpdate();
	}

	public final String formatStartTime()
	{
		return TimeFormat.formatClock(startTime.getTime());
	}

	public final String formatEndTime()
	{
		return TimeFormat.formatClock(endTime.getTime());
	}

	public final String formatCurrentTime()
	{
		return TimeFormat.formatClock(currentTime.getTime());
	}

	public final String formatRangeStart()
	{
		// Shows "--" when the clock has no range set.
		if (owner.isRangeSet())
		{
			return TimeFormat.formatClock(owner.getRangeMin());
		}
		return "--";
	}

	public final String formatRangeEnd()
	{
		if (owner.isRangeSet())
		{
			return TimeFormat.formatClock(owner.getRangeMax());
		}
		return "--";
	}

	public final void applyOffset(Detachable track)
	{
		// Every track seeks to the same absolute time.
		track.seekTo(currentTime.getTime());
	}

	/**
	 * Both ends are inclusive.
	 */
	public final boolean isWithinRange(TimeRange range, long time)
	{
		// The clock's own range applies to every track.
		return time >= owner.getRangeMin() && time <= owner.getRangeMax();
	}

	public final void setOffset(TimeRange range, long absoluteTime)
	{
		// One current time for all tracks, whatever the range.
		currentTime.setTime(absoluteTime);
	}
}
