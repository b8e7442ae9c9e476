package unnamed;

import java.awt.Color;

/**
 * Summary row of one rider: runs that reached the finish, the best speeds (knots, best first, 0
 * where no run) and the average of the two best.
 */
public final class LapSummary
{
	public static String[] baseColumnNames = {"Name", "Runs"};
	/**
	 * valueAt tests columns 0 and 1 directly, so these two names must stay in this order.
	 */
	public static int baseColumnCount = baseColumnNames.length;

	public String name;
	public Color color;
	public int runCount;
	public double[] topSpeeds;
	public double averageTopSpeed;

	public LapSummary(String name, Color color, int runCount, double[] topSpeeds, double averageTopSpeed)
	{
		this.name = name;
		this.color = color;
		this.runCount = runCount;
		this.topSpeeds = topSpeeds;
		this.averageTopSpeed = averageTopSpeed;
	}

	/**
	 * Column 0 name, 1 run count, then one column per best speed, then the average.
	 */
	public final Object valueAt(int col)
	{
		if (col == 0)
			return name;
		if (col == 1)
			return new Integer(runCount);
		// With three best speeds, columns 2 to 4 hold them, and column 5 or any later one holds
		// the average.
		int k = col - baseColumnCount;
		if (k < topSpeeds.length)
			return new CellData(Formats.hundredths.format(topSpeeds[k]), topSpeeds[k]);
		return new CellData(Formats.hundredths.format(averageTopSpeed), averageTopSpeed);
	}
}
