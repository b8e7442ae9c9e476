/*
 * Holds one result row and turns each column index into a table cell: valueAt follows the order of
 * COLUMN_NAMES. Numeric columns are wrapped in CellData with formatted text, while the two colours
 * are kept for drawing and are not columns.
 */
package unnamed;

import java.awt.Color;
import java.util.Date;

/**
 * One run of a virtual run on one track: speeds in knots, distances in metres, time in seconds.
 */
public final class TableRow
{
	/**
	 * valueAt's case numbers follow this order; a new column needs a name here, a width in
	 * columnWidths and a case.
	 */
	public static String[] COLUMN_NAMES = {
		"Run", "Speed (kn)", "Real speed (kn)", "Min (kn)", "Max (kn)",
		"Distance", "Real distance", "Time (s)", "Start"
	};
	/**
	 * Taken from COLUMN_NAMES once when the class loads, so reassigning COLUMN_NAMES later leaves
	 * it unchanged.
	 */
	public static int COLUMN_COUNT = COLUMN_NAMES.length;
	/**
	 * One width per column name, in the same order.
	 */
	public static int[] columnWidths = {90, 80, 90, 60, 60, 70, 80, 60, 160};

	public String runName;
	public Color trackColor;
	public Color runColor;
	public double speed;
	public double realSpeed;
	public double minSpeed;
	public double maxSpeed;
	public double distance;
	public double realDistance;
	public double time;
	public Date start;

	public TableRow(String runName, Color trackColor, Color runColor, double speed, double realSpeed,
			double minSpeed, double maxSpeed, double distance, double realDistance, double time, Date start)
	{
		this.runName = runName;
		this.trackColor = trackColor;
		this.runColor = runColor;
		this.speed = speed;
		this.realSpeed = realSpeed;
		this.minSpeed = minSpeed;
		this.maxSpeed = maxSpeed;
		this.distance = distance;
		this.realDistance = realDistance;
		this.time = time;
		this.start = start;
	}

	/**
	 * Numbers come as CellData (formatted text, sorted by value), the start as a Date.
	 */
	public final Object valueAt(int col)
	{
		switch (col)
		{
			case 0:
				return runName;
			case 1:
				return new CellData(Formats.hundredths.format(speed), speed);
			case 2:
				return new CellData(Formats.hundredths.format(realSpeed), realSpeed);
			case 3:
				return new CellData(Formats.hundredths.format(minSpeed), minSpeed);
			case 4:
				return new CellData(Formats.hundredths.format(maxSpeed), maxSpeed);
			case 5:
				return new CellData(DistanceFormat.format(distance), distance);
			case 6:
				return new CellData(DistanceFormat.format(realDistance), realDistance);
			case 7:
				return new CellData(Formats.hundredths.format(time), time);
			case 8:
				return start;
		}
		// Any index outside 0 to 8 gives null.
		return null;
	}
}
