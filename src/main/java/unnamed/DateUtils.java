/*
 * Copies the millisecond instant of src into the existing dest object, changing dest in place.
 */
package unnamed;

import java.util.Date;

/**
 * Date helper methods.
 */

public final class DateUtils {

	public static void copyDate(Date dest, Date src) {
		dest.setTime(src.getTime());
	}
}
