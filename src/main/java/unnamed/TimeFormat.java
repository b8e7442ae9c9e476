/*
 * Static helpers that parse ISO-style timestamps and format times for display. parseDate pads
 * short fractions of a second and then picks a pattern with or without milliseconds. The
 * formatRounded family prints whole numbers for values within 0.01 of one and decimals otherwise.
 * The duration and clock methods split milliseconds into hours, minutes and seconds. The
 * SimpleDateFormat instances and scratchDate are static state reused across calls.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilities for formatting and parsing time.
 */
public final class TimeFormat {
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat(
            "HH:mm:ss");

    public static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss");

    public static SimpleDateFormat dateFormatMillis = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS");

    private static Date scratchDate = new Date();

    public static Date parseDate(String timestamp) {

        SimpleDateFormat format = dateFormat;

        // Only the first dot is looked at, and it is taken as the fraction separator.
        int dotpos = timestamp.indexOf('.');

        if (dotpos >= 0) {
            // There is a "." in the format

            int length = timestamp.length();

            // A trailing Z is left out of the digit count and put back after padding.
            int endOffset = timestamp.charAt(length - 1) == 'Z' ? 1 : 0;

            // decimal counts the digits between the dot and the end or the Z, so a string ending
            // in .25Z gives 2.
            int decimal = length - 1 - endOffset - dotpos;

            // With no fraction digits or with four or more, the plain pattern stays selected.
            switch (decimal) {
            case 1:
            case 2:
                // SimpleDateFormat reads "S" digits as milliseconds, so tenths and hundredths are
                // padded to three digits first: ".5" becomes ".500".
                timestamp = timestamp.substring(0, length - endOffset) + "00".substring(decimal - 1)
                        + timestamp.substring(length - endOffset);
                format = dateFormatMillis;
                break;

            case 3:
                format = dateFormatMillis;
                break;
            }
        }

        Date date = new Date();

        try {
            // SimpleDateFormat.parse stops at the end of what the pattern matches, so text after
            // the seconds does not stop the plain pattern from parsing.
            date = format.parse(timestamp);

        } catch (ParseException e) {
            System.out.println("Problème de format de date " + timestamp + ".");

            // When parsing fails the message is printed and the epoch, time 0, is returned
            // instead.
            date.setTime(0);
        }

        return date;
    } // parseDate(String timestamp)

    private static String fractionPartF(double t) {
        double fraction = t - (int) t;

        if (fraction == 0) {
            return "";
        } // if

        else {
            // substring(2) drops the first two characters of the formatted fraction before the dot
            // is put in front.
            return "." + Formats.threeDecimals.format(fraction).substring(2);
        } // else

    } // fractionPartF(double t)

    /**
     * The int cast truncates the whole part toward zero, and the fraction digits are appended; a
     * whole value prints with no dot.
     */
    public static String formatDecimal(double t) {
        return "" + (int) t + fractionPartF(t);

    } // formatDecimal(double t)

    private static String fractionPartE(double t) {
        double fraction = t - (int) t;

        if (fraction == 0) {
            return "";
        } // if

        else {
            return "." + Formats.hundredths.format(fraction).substring(2);
        } // else

    } // fractionPartE(double t)

    private static String formatDecimalE(double t) {
        return "" + (int) t + fractionPartE(t);

    } // formatDecimalE(double t)

    public static String formatRounded(double t) {
        long nearest = Math.round(t);

        // A value within 0.01 of a whole number prints as that number, so 2.004 gives 2, while 2.3
        // goes on to formatDecimalE.
        if (Math.abs(nearest - t) < 0.01) {
            return "" + nearest;
        } // if

        else {
            return formatDecimalE(t);
        } // else

    } // formatRounded(double t)

    private static String fractionPartD(double t) {
        double fraction = t - (int) t;

        if (fraction == 0) {
            return "";
        } // if
        else {
            return "." + Formats.speedFormat.format(fraction).substring(2);
        } // else

    } // fractionPartD(double t)

    private static String formatDecimalD(double t) {
        // The value is rounded to tenths before it is split, so 2.36 becomes 2.4.
        t = Math.round(t * 10) / 10.0;
        return "" + (int) t + fractionPartD(t);

    } // formatDecimalD(double t)

    public static String formatRoundedD(double t) {
        long nearest = Math.round(t);

        if (Math.abs(nearest - t) < 0.01) {
            return "" + nearest;
        } // if

        else {
            return formatDecimalD(t);
        } // else

    } // formatRoundedD(double t)

    /**
     * The argument is in milliseconds. For example, 3725000 gives 01:02:05. The
     * remaining milliseconds are dropped, and hours are not wrapped.
     */
    public static String formatDuration(long durationMillis) {
        long hr = durationMillis / 3600000;

        durationMillis -= 3600000 * hr;

        long min = durationMillis / 60000;

        durationMillis -= 60000 * min;

        long sec = durationMillis / 1000;

        return
                "" + Formats.twoDigits.format(hr) + ":"
                        + Formats.twoDigits.format(min) + ":"
                        + Formats.twoDigits.format(sec) + "";

    } // formatDuration(long durationMillis)

    /**
     * Works like formatDuration but appends the milliseconds after a comma, so 3725250 gives
     * 01:02:05,250.
     */
    public static String formatDurationMillis(long durationMillis) {
        long hr = durationMillis / 3600000;

        durationMillis -= 3600000 * hr;

        long min = durationMillis / 60000;

        durationMillis -= 60000 * min;

        long sec = durationMillis / 1000;

        durationMillis -= 1000 * sec;

        long msec = durationMillis % 1000;

        return
                "" + Formats.twoDigits.format(hr) + ":"
                        + Formats.twoDigits.format(min) + ":"
                        + Formats.twoDigits.format(sec) + ","
                        + Formats.threeDigits.format(msec);

    } // formatDurationMillis(long durationMillis)

    public static String formatClock(long time) {
        // Large values are treated as absolute timestamps, small ones as durations

        if (time > 1471228928)
        {
            // Values above the threshold are formatted as a time of day through timeFormat, in the
            // default time zone, using the shared scratchDate.
            scratchDate.setTime(time);
            
            return timeFormat.format(scratchDate);
        
        }
        long hr = time / 3600000;

        time -= 3600000 * hr;

        long min = time / 60000;

        time -= 60000 * min;

        long sec = time / 1000;
        
        // Unlike formatDuration, hours wrap at 24 here, so 90000000 ms (25 hours) prints 01:00:00.
        hr = (hr % 24);
        
        return
        "" + Formats.twoDigits.format(hr) + ":"
                + Formats.twoDigits.format(min) + ":"
                + Formats.twoDigits.format(sec) + "";

    } // formatClock(long time)

} // class TimeFormat
