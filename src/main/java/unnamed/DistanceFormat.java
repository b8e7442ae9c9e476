package unnamed;

/**
 * Distance text with its unit: whole metres below one kilometre, kilometres above.
 */
public final class DistanceFormat
{
	private DistanceFormat()
	{
	}

	public static String format(double metres)
	{
		// Example: 999.6 gives "1000 m" and 1500 gives "1.50 km". Negative values use the same
		// rule on their magnitude.
		if (Math.abs(metres) < 1000)
			return Math.round(metres) + " m";
		return Formats.hundredths.format(metres / 1000) + " km";
	}
}
