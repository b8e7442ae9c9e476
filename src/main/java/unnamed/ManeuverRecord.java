package unnamed;

import java.util.Date;

/**
 * One tack or jibe. Speeds are in m/s, and times and durations are in milliseconds.
 */
public final class ManeuverRecord
{
    public int maneuverType;   // 0 = jibe, otherwise tack

    public double heading;
    public double averageSpeed;      //  m/second
    public double topSpeed;
    public double exitSpeed;
    public double entrySpeed;

    public double headingChange;

    private GeoPoint2 projection;
    public long timeOffset;

    public long entryTime;         // in millesecs.
    public long exitTime;          // in millesecs.
    public long durationMs;        //  milliseconds
    public long gapMs;             
    
    public Date timestamp;
    public int side;
    
    public double gLoad;

    /**
     * minRange, maxRange, crossingMid and speedLossPercentage are accepted but not stored.
     */
    public ManeuverRecord(final int type, final double heading, final double averageSpeed, final double topSpeed, final double exitSpeed, final double entrySpeed,
            final double angleChange, final double speedLossPercentage, final long durationMs, final long gapMs, final long timeOffset, final long entryTime, final long exitTime,
            final Date timestamp, final int minRange, final int maxRange, final int crossingMid, final int side, final double gLoad)
    {
        this.maneuverType = type;
        this.heading=heading;
        this.averageSpeed = averageSpeed;
        this.topSpeed = topSpeed;
        this.exitSpeed=exitSpeed;
        this.entrySpeed = entrySpeed;
        this.headingChange = angleChange;
        this.projection = this.projection;
        this.timeOffset = timeOffset;
      
        this.entryTime = entryTime;
        this.exitTime = exitTime;
        this.timestamp = timestamp;
        this.side=side;

        this.durationMs = durationMs;
        this.gapMs = gapMs;

        this.gLoad = gLoad;
    } // ManeuverRecord

    /**
     * One HTML table row. Times are shown in seconds, and speeds are converted from m/s to knots.
     */
    public final String toHtmlRow(final int number)
    {
       double speedLoss = 0;
       // The ratio of average speed to top speed. A top speed of 0 leaves it at 0 to avoid
       // dividing by zero.
       if (topSpeed != 0) {speedLoss = averageSpeed / topSpeed;} 
       
        // speeds are converted from m/s to knots
        return "<tr><td>" +  number + "</td><td>" + 
                TimeFormat.formatRounded(timeOffset / 1000.0) + "</td><td>" +
                Formats.speedFormat.format(averageSpeed * 1.9438444924406046) + "</td><td>" +
                DistanceFormat.format(headingChange) + "</td><td>" +
                TimeFormat.formatRoundedD(entryTime / 1000.0) + "</td><td>" +
                TimeFormat.formatRoundedD(exitTime / 1000.0) + "</td><td>" +
                Formats.speedFormat.format(topSpeed * 1.9438444924406046) + "</td><td>" +
                Formats.speedFormat.format(exitSpeed * 1.9438444924406046) + "</td><td>" +
                Formats.hundredths.format(entrySpeed * 1.9438444924406046) + "</td><td>" +
                ((int) (speedLoss * 100)) + " %" + "</td><td>" +
                TimeFormat.formatRounded(durationMs / 1000.0) + "</td><td>" +
                TimeFormat.formatRounded(gapMs / 1000.0) + "</td><td>" +
                Formats.hundredths.format(gLoad) + " G" +"</td><td>" +
                DistanceFormat.format(heading) + "</td><td>" +
                (maneuverType == 0 ? "Jibe" : "Tack") + "</td><td>" +
                (side== 0 ? Messages.getString("port") : Messages.getString("starboard")) + "</td></tr>\n";
    } // toHtmlRow(int number)

} // ManeuverRecord
