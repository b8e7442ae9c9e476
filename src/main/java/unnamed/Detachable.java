package unnamed;

/**
 * Tick listener of the PlaybackClock: it is moved to the clock's time on every tick.
 */
public interface Detachable
{
	/**
	 * Moves to an absolute time in milliseconds.
	 */
	public void seekTo(long time);

	/**
	 * The start of the listener's own data in milliseconds; the replay source adds the elapsed
	 * time to it.
	 */
	public long getStartMillis();
}
