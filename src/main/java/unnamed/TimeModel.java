package unnamed;

import java.util.Date;

/**
 * What a time source of the PlaybackClock works out in its own way: how the clock time maps onto
 * each track, the span the tracks cover and the texts shown by the player.
 */
public interface TimeModel
{
	/**
	 * @return the current time, in the form the player shows it
	 */
	public Date getDisplayTime();

	public Date normalize(Date time);

	/**
	 * Absolute time of the range to model time.
	 */
	public Date toClockTime(TimeRange range, long millis);

	/**
	 * Model time to absolute time of the range.
	 */
	public Date toTrackTime(TimeRange range, long millis);

	/**
	 * Takes a track into the span of the source.
	 */
	public void addItem(Track t);

	/**
	 * Start and end of the whole span the source covers, as text for the player.
	 */
	public String formatStartTime();

	public String formatEndTime();

	public String formatCurrentTime();

	public String formatRangeStart();

	public String formatRangeEnd();

	/**
	 * Moves the tick listener to the current time.
	 */
	public void applyOffset(Detachable track);

	public void markChanged();

	public boolean isWithinRange(TimeRange range, long time);

	/**
	 * Sets the current time so that the range is at the given absolute time.
	 */
	public void setOffset(TimeRange range, long absoluteTime);
}
