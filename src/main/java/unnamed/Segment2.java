package unnamed;

/**
 * One step of the course: a mark and its place in the list of steps.
 */
public final class Segment2
{
	/**
	 * Step of the contests that have not crossed any step yet.
	 */
	public static final Segment2 NOT_STARTED = new Segment2(null, -1);

	public Track2 mark;
	public int segmentIndex;
	/**
	 * -1 for no colour; otherwise used modulo the number of row colours.
	 */
	public int colorIndex;

	public Segment2(Track2 mark, int index)
	{
		this.mark = mark;
		// colorIndex starts equal to the index, so NOT_STARTED gets -1, which means no colour.
		setIndex(index);
	}

	public final void setIndex(int index)
	{
		this.segmentIndex = index;
		// Every setIndex resets colorIndex to the index, which drops any colour set apart from it.
		this.colorIndex = index;
	}

	public String toString()
	{
		// Shown counting from 1, e.g. index 0 reads as "1 : " followed by the mark label.
		return (segmentIndex + 1) + " : " + mark.getLabel();
	}
}
