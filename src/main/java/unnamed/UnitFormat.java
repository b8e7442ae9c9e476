/*
 * Converts user-entered and displayed distances and angles to and from internal values, metres and
 * radians, according to two static settings shared by every caller. Parsing trims input and lets
 * Double or Integer parsing errors escape as NumberFormatException. Subclasses supply toString and
 * createView.
 */
package unnamed;

public abstract class UnitFormat
{
	// 1: distances are entered and shown in kilometres
	public static int   kilometresMode = 0;
	// 0: radians, 1: degrees, 2: degrees and minutes, 3: degrees, minutes and seconds
	public static int   angleFormat    = 0;

	static
	{
		// A CoordinateSystemRegistry is constructed once, when this class is initialised; the
		// instance itself is not kept.
		new CoordinateSystemRegistry();
	}

	public static int getAngleFormat()
	{
		return angleFormat;
	}

	public static double parseDistance(final String str) throws NumberFormatException
	{
		final double distance = Double.parseDouble(str.trim());

		// For example, "2.5" becomes 2500 in kilometre mode and stays 2.5 otherwise.
		return (kilometresMode == 1) ? distance * 1000. : distance;
	}


	public static double parseNumber(final String str) throws NumberFormatException
	{
		return Double.parseDouble(str.trim());
	}

	public static double parseAngle(final String str) throws NumberFormatException
	{
		final String trimmed = str.trim();

		switch (angleFormat)
		{
			case 0:
				return Double.parseDouble(trimmed);
			case 1:
				return Double.parseDouble(trimmed) * Math.PI / 180.;
			case 2:
				// 176 is the degree sign, and input without it parses as 0; the degrees before it
				// must be an integer, while the minutes up to the apostrophe may be decimal.
				int pos = trimmed.indexOf(176);
				if (pos == -1)
					return 0.;

				double result = Integer.parseInt(trimmed.substring(0, pos));
				final int secondPos = trimmed.indexOf('\'');

				if (secondPos != -1)
				{
					double temp = Double.parseDouble(trimmed.substring(pos + 1, secondPos)) / 60.;

					// The sign comes from the leading '-', so "-0°30'" gives -0.5 degrees even
					// though the degree part parses as 0.
					if (!trimmed.startsWith("-"))
						result += temp;
					else
						result -= temp;
				}

				return result * Math.PI / 180.;

			case 3:
				pos = trimmed.indexOf(176);
				if (pos == -1)
					return 0.;

				result = Integer.parseInt(trimmed.substring(0, pos));
				int lastPos = trimmed.indexOf('\'');

				if (lastPos != -1)
				{
					// In this format the minutes must be an integer, and the seconds, up to the
					// double quote, may be decimal; for example, 10°15'36" is 10.26 degrees.
					double temp = Integer.parseInt(trimmed.substring(pos + 1, lastPos)) / 60.0;

					if (!trimmed.startsWith("-"))
						result += temp;
					else
						result -= temp;

					pos = trimmed.indexOf('"');

					if (pos != -1)
					{
						temp = Double.parseDouble(trimmed.substring(lastPos + 1, pos)) / 3600;

						if (!trimmed.startsWith("-"))
							result += temp;
						else
							result -= temp;
					}
				}

				return result * Math.PI / 180.;
		}

		// An unknown angleFormat parses as 0.
		return 0.;
	}

	public static String formatDistance(final double value)
	{
		return (kilometresMode == 1) ? String.valueOf(value / 1000.) : String.valueOf(value);
	}

	public static String formatRounded(final double value)
	{
		return String.valueOf(Math.round(value));
	}

	public static String formatAngle(final double angle)
	{
		if (angleFormat == 0)
			return String.valueOf(angle);

		final double degrees = angle * 180. / Math.PI;

		if (angleFormat == 1)
			return String.valueOf(degrees);

		String str = "";
		double absDegrees;
		double degreesFraction;

		if (degrees < 0.)
		{
			str = "-";
			absDegrees = -degrees;
		}
		else
			absDegrees = degrees;

		// Degrees and minutes are floored on the absolute value and the sign is printed once in
		// front; for example, -12.5 degrees in format 2 prints -12°30.0'.
		final int intDegrees = (int) Math.floor(absDegrees);

		str += String.valueOf(intDegrees);
		str += '\u00b0';
		degreesFraction = absDegrees - intDegrees;

		final double minutes = degreesFraction * 60;
		int intMinutes;

		if (angleFormat == 2)
			return str+((double) Math.round(minutes * 100000.) / 100000.) + '\'';

		intMinutes = (int) Math.floor(minutes);
		str += String.valueOf(intMinutes);
		str += '\'';

		final double seconds = (minutes - intMinutes) * 60;
		return str+((double) Math.round(seconds * 1000.) / 1000.) + '\"';
	}

	public String simpleClassName()
	{
		// Takes the last dot-separated part of the runtime class name, so a nested class keeps its
		// outer name and the $.
		final String[] classNameSplitted = getClass().getName().split("\\.");
		return classNameSplitted[classNameSplitted.length-1];
	}

	public abstract String toString();

	public abstract LatLon createView();
}
