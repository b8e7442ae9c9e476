package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shared number formats; they always use '.' as the decimal separator. Also the escaping of text
 * written into XML.
 */
public final class Formats
{
	/**
	 * US symbols keep '.' as the decimal separator whatever the default locale is.
	 */
	private static final DecimalFormatSymbols SYMBOLS = new DecimalFormatSymbols(Locale.US);

	/**
	 * Zero-padded: 5 gives "05"; threeDigits gives "005".
	 */
	public static final DecimalFormat twoDigits = new DecimalFormat("00", SYMBOLS);
	public static final DecimalFormat threeDigits = new DecimalFormat("000", SYMBOLS);
	// TimeFormat cuts the leading "0." off these three to get the fraction digits.
	public static final DecimalFormat speedFormat = new DecimalFormat("0.0", SYMBOLS);
	public static final DecimalFormat hundredths = new DecimalFormat("0.00", SYMBOLS);
	public static final DecimalFormat threeDecimals = new DecimalFormat("0.000", SYMBOLS);
	// degrees
	public static final DecimalFormat coordinateFormat = new DecimalFormat("0.000000", SYMBOLS);
	public static final DecimalFormat decimalFormat = new DecimalFormat("0.00", SYMBOLS);
	// m/s2
	public static final DecimalFormat accelerationFormat = new DecimalFormat("0.00", SYMBOLS);
	// metres
	public static final DecimalFormat numberFormat = new DecimalFormat("0.0", SYMBOLS);

	/**
	 * The text with the characters that XML reserves written as entities, for element text and
	 * attribute values; null gives "null", as string concatenation does.
	 */
	public static String xmlText(String s)
	{
		// '&' is replaced first so that the entities added afterwards are not escaped again.
		// Example: a<"b" gives a&lt;&quot;b&quot;. Apostrophes are left as they are.
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private Formats()
	{
	}
}
