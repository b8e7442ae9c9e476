package unnamed;

/**
 * Result of the last search of a time in a track: the time, the index of the segment holding it
 * and the fraction of that segment.
 */
public final class MemoEntry
{
	public long time;
	public int index;
	public double ratio;

	public MemoEntry(long time, int index, double ratio)
	{
		update(time, index, ratio);
	}

	/**
	 * All three fields are replaced together, so they always describe the same search.
	 */
	public final void update(long time, int index, double ratio)
	{
		this.time = time;
		this.index = index;
		this.ratio = ratio;
	}
}
