/*
 * Holds the measured figures of one tack or jibe and formats them as an HTML table row for a
 * report. The constructor fills the fields once and toHtmlRow reads them. In the row, times go
 * from milliseconds to seconds, speeds from metres per second to knots, and the speed ratio
 * becomes a whole percent.
 */
package unnamed;

import java.util.Date;

public final class ManeuverRecord
{
    public int maneuverType;   // 0 = jibe, otherwise tack

    public double runLength;
    public double minSpeed;          //  m/second
    public double entrySpeed;
    public double exitSpeed;
    public double averageSpeed;

    public double width;

    private GeoPoint2 projection;
    /**
     * Like the other time fields, it is divided by 1000 for display in seconds.
     */
    public long duration;

    public long entryDuration;     // in millesecs.
    public long exitDuration;      // in millesecs.
    public long timeUnderLimit;    //  milliseconds
    public long timeNearMinSpeed;             
    
    public Date timestamp;
    /**
     * Side 0 prints as port; any other value prints as starboard.
     */
    public int side;
    
    /**
     * Printed with a trailing G unit.
     */
    public double gLoad;

    /**
     * startIndex, turnIndex, endIndex and speedLossPercentage are accepted but not stored.
     */
    public ManeuverRecord(final int type, final double runLength, final double minSpeed, final double entrySpeed, final double exitSpeed, final double averageSpeed,
            final double width, final double speedLossPercentage, final long timeUnderLimit, final long timeNearMinSpeed, final long duration, final long entryDuration, final long exitDuration,
            final Date timestamp, final int startIndex, final int turnIndex, final int endIndex, final int side, final double gLoad)
    {
        this.maneuverType = type;
        this.runLength=runLength;
        this.minSpeed = minSpeed;
        this.entrySpeed = entrySpeed;
        this.exitSpeed=exitSpeed;
        this.averageSpeed = averageSpeed;
        this.width = width;
        this.projection = this.projection;
        this.duration = duration;
      
        this.entryDuration = entryDuration;
        this.exitDuration = exitDuration;
        this.timestamp = timestamp;
        this.side=side;

        this.timeUnderLimit = timeUnderLimit;
        this.timeNearMinSpeed = timeNearMinSpeed;

        this.gLoad = gLoad;
    } // ManeuverRecord

    /**
     * Builds one row of sixteen cells, the first holding the given number; any maneuver type other
     * than 0 prints as Tack.
     */
    public final String toHtmlRow(final int number)
    {
       // Entry and exit durations go through formatRoundedD and the other times through
       // formatRounded, and each speed is multiplied by the knots factor, so 5 m/s prints about
       // 9.72. The percent cell truncates: minSpeed 4 over entrySpeed 6 gives 0.666 and prints 66
       // %.
       double speedLoss = 0;
       // The ratio of minimum speed to entry speed. An entry speed of 0 leaves it at 0 to avoid
       // dividing by zero.
       if (entrySpeed != 0) {speedLoss = minSpeed / entrySpeed;} 
       
        // speeds are converted from m/s to knots
        return "<tr><td>" +  number + "</td><td>" + 
                TimeFormat.formatRounded(duration / 1000.0) + "</td><td>" +
                Formats.speedFormat.format(minSpeed * 1.9438444924406046) + "</td><td>" +
                DistanceFormat.format(width) + "</td><td>" +
                TimeFormat.formatRoundedD(entryDuration / 1000.0) + "</td><td>" +
                TimeFormat.formatRoundedD(exitDuration / 1000.0) + "</td><td>" +
                Formats.speedFormat.format(entrySpeed * 1.9438444924406046) + "</td><td>" +
                Formats.speedFormat.format(exitSpeed * 1.9438444924406046) + "</td><td>" +
                Formats.hundredths.format(averageSpeed * 1.9438444924406046) + "</td><td>" +
                ((int) (speedLoss * 100)) + " %" + "</td><td>" +
                TimeFormat.formatRounded(timeUnderLimit / 1000.0) + "</td><td>" +
                TimeFormat.formatRounded(timeNearMinSpeed / 1000.0) + "</td><td>" +
                Formats.hundredths.format(gLoad) + " G" +"</td><td>" +
                DistanceFormat.format(runLength) + "</td><td>" +
                (maneuverType == 0 ? "Jibe" : "Tack") + "</td><td>" +
                (side== 0 ? Messages.getString("port") : Messages.getString("starboard")) + "</td></tr>\n";
    } // toHtmlRow(int number)

} // ManeuverRecord
