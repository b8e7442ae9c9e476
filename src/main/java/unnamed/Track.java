/*
 * Holds the time-ordered TrackPoints of one track, the per-point values derived from them
 * (distance, speed, heading, acceleration, curvature, grade) and the track-wide ranges and totals
 * that recalculateFrom rebuilds. Points enter through addPointOptionally, which rejects times not
 * later than the last one. The removal methods mark neighbours, drop points, reset lastTime, fire
 * removal events and recalculate, but stop after a reset event once fewer than four points remain.
 * indexAt binary-searches by time, getPointAt and distanceBetween interpolate inside a segment,
 * and writeGpx serialises the track.
 */
package unnamed;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class Track extends ModelEventSource implements ChangeListener, TrackSelectionListener, Described, TimeRange
{
  /**
   * Only written to the GPX output as the gpsarPro:nGPS element.
   */
  public int                     nGPS                      = 1;
  public double                  maxZ;
  public double                  minZ;
  public double                  minX;
  public double                  minY;
  public double                  maxX;
  public double                  maxY;
  public double                  minSpeed;
  public double                  maxSpeed;
  public double                  minDopplerSpeed;
  public double                  maxDopplerSpeed;
  public double                  minAccel;
  public double                  maxAccel;
  public double                  minHdop;
  public double                  maxHdop;
  public double                  minSdop;
  public double                  maxSdop;
  public double                  minVsdop;
  public double                  maxVsdop;
  public double                  minSlope;
  public double                  maxSlope;
  public double                  minTurn;
  public double                  maxTurn;
  public double                  minCurvature;
  public double                  maxCurvature;
  public double                  minGrade;
  public double                  maxGrade;
  public double                  totalDistance;
  public long                    totalDuration;
  public String                  name;
  public String                  comments;
  public Color                   color;
  public boolean                 hasWind                   = false;
  public HeadingHistogram        speedStats;
  public HeadingHistogram        windStats;
  public int                     lastSelected;
  /**
   * -1 in both selection fields means nothing is selected, as resetSelection sets it.
   */
  public int                     selectedIndex;
  public boolean                 enabled                   = false;

  // a gap between two points longer than this (default one minute)
  // counts as no distance in recalculateFrom()
  public long                    maxNoDataDuration;

  /**
   * differentiate uunamed tracks from one another
   */
  private static int             colorCounter              = 0;

  /**
   * Holds TrackPoint objects in time order; the copy constructor can share this list's elements
   * with another track.
   */
  public ArrayList               points;
  private ArrayList              listeners;

  /**
   * Free key/value store for other code; writeGpx does not write it.
   */
  private HashMap                properties;

  /**
   * Result of the most recent indexAt call.
   */
  private int                    lastIndex;
  // addPointOptionally() rejects points that are not later than lastTime
  private long                   lastTime;
  // set once fewer than four points remain
  public boolean                 tooFewPoints              = false;
  public double                  computedAngle             = -1;
  public static Color[]          palette                   = { Color.red, Color.orange, Color.blue, Color.green, Color.black };
  public String description = "";

  public Track()
  {
    // Read from the preferences, falling back to 60000 ms.
    maxNoDataDuration = MainFrame.prefs.getLong("maxNoDataDuration", 60000); //$NON-NLS-1$

    points = new ArrayList();

    listeners = new ArrayList();
    properties = new HashMap();

    // result is not used
    Math.random();

    // colorCounter is shared by every track: the first gets red and "no name 1", and the sixth
    // wraps back to red with "no name 6".
    color = palette[colorCounter++ % palette.length];
    name = "no name " + colorCounter;
    comments = "";
    speedStats = new HeadingHistogram(this);
    windStats = new HeadingHistogram(this, true);

    resetSelection();
    // Starting at 1 means the first accepted point must have a time later than 1 ms.
    lastTime = 1;
  }

  public Track(Track t, boolean copyPoints)
  {
    this();
    // With copyPoints each point is copied through addPoint, which rejects non-increasing times
    // and listens to the copies. Otherwise the new list holds the same TrackPoint objects, which
    // this track does not listen to, and lastTime stays 1. Neither branch computes the ranges.
    if (copyPoints)
      for (int i = 0; i < t.points.size(); i++)
        addPoint(new TrackPoint(t.getPoint(i)));
    else
      points = (ArrayList) t.points.clone();

  }

  public void resetSelection()
  {
    selectedIndex = lastSelected = -1;
  }

  public void setSelectedIndex(int newIndex)
  {
    selectedIndex = newIndex;
    notifyChanged();
  }

  public double averageSpeed()
  {
    // Distance per millisecond scaled to per second, e.g. 3000 over 600000 ms gives 5; a zero
    // duration gives an infinite or NaN result.
    return totalDistance / totalDuration * 1000;
  }

  public double distanceSince(double time)
  {
    // A segment counts whole when its starting point is at or after time, and not at all when it
    // starts earlier.
    double d = 0.0;
    TrackPoint tpi;

    // the last point only repeats the segment before it
    for (int i = 0; i < size() - 1; i++)
    {
      tpi = getPoint(i);
      // time in milliseconds, as Date.getTime gives it
      if (tpi.time.getTime() >= time)
        d += tpi.distance;
    }

    return d;
  }

  public long durationSince(double time)
  {
    // Same selection rule as distanceSince, summing segment intervals instead of distances.
    long duration = 0;
    TrackPoint tpi;

    for (int i = 0; i < size() - 1; i++)
    {
      tpi = getPoint(i);
      if (tpi.time.getTime() >= time)
        duration += tpi.interval;
    }

    return duration;
  }

  public void setColor(Color c)
  {
    color = c;
    notifyChanged();
  }

  public void setName(String n)
  {
    name = n;
    notifyChanged();
  }

  public Object getProperty(String key)
  {
    return properties.get(key);
  }

  public void setProperty(String key, Object value)
  {
    properties.put(key, value);
  }

  public void removeProperty(String key)
  {
    properties.remove(key);
  }

  /**
   * calculates trackpoints on subsegments using linear interpolation
   * 
   * @param tp
   *          must be previously allocated
   */
  public void interpolatePoint(TrackPoint tp, int i, double ratio)
  {

    // Ratio 0 gives point i and 1 gives point i + 1; at the last index both ends are the same
    // point. Only position and time are set, e.g. ratio 0.25 between 1000 ms and 2000 ms gives
    // 1250 ms.
    TrackPoint A, B;
    A = getPoint(i);
    if (i + 1 == getPointCount())
      B = A;
    else
      B = getPoint(i + 1);

    tp.setPosition(A.longitude * (1 - ratio) + B.longitude * (ratio), A.latitude * (1 - ratio) + B.latitude * (ratio));

    tp.time.setTime((long) (A.time.getTime() * (1 - ratio) + B.time.getTime() * (ratio)));
  }

  public void addPoint(TrackPoint tp)
  {
    addPointOptionally(tp, true);
  }

  public void addPointOptionally(TrackPoint tp, boolean recalculate)
  {
    if (tp == null)
      return;

    // Equal times are rejected too, so times in the list strictly increase.
    if (tp.time.getTime() <= lastTime)
    {
      System.out.println("trackpoint time rejected"); //$NON-NLS-1$
      return;
    }
    lastTime = tp.time.getTime();

    // Only elevation extremes are tracked here; the other ranges wait for recalculateFrom.
    if (points.size() == 0)
    {
      minZ = tp.elevation;
      maxZ = tp.elevation;
    }
    else
    {
      if (minZ > tp.elevation)
        minZ = tp.elevation;
      else if (maxZ < tp.elevation)
        maxZ = tp.elevation;
    }

    points.add(tp);
    // Lets stateChanged report edits to this point as a change at its index.
    tp.addChangeListener(this, false);

    // The flag only controls the reload event for the new index; derived values still need
    // recalculateFrom.
    if (recalculate)
      fireReloaded(points.size() - 1, points.size() - 1);
  }

  public void updateRange(int i1, int i2)
  {
    fireReloaded(i1, i2);
  }

  public void removeAt(int i)
  {
    removePoint(i, true);
  }

  /**
   * @return true if enough remaining points, sets tooFewPoints otherwise
   */
  private boolean checkMinimumPoints()
  {
    // Callers return as soon as this fails, so no recalculation or removal event follows the
    // reset.
    if (size() < 4)
    {
      tooFewPoints = true;
      fireReset();
      return false;
    }
    return true;
  }

  /**
   * Lets addPointOptionally accept times after the new last point again, e.g. after trailing
   * points are removed.
   */
  private void resetLastTime()
  {
    if (points.size() > 0)
      lastTime = ((TrackPoint) points.get(points.size() - 1)).time.getTime();
    else
      lastTime = 1;
  }

  public void removePoint(int i, boolean recalculate)
  {
    int oldPSize = size();

    // Runs before the removal so that i - 1 and i + 1 still refer to the removed point's
    // neighbours.
    markNeighbors(i);
    points.remove(i);

    resetLastTime();

    if (!checkMinimumPoints())
      return;

    // Removing the first or last point changes the track's time span, so PlayerListeners are told.
    if (i == oldPSize - 1 || i == 0)
      fireChanged();

    if (recalculate)
    {
      recalculate();
      notifyChanged();
    }

    fireRemoved(i, i);
  }

  public void removeRange(int i1, int i2)
  {
    int oldPSize = size();

    // i2 is clamped to the last index. Removing at i1 repeatedly works because the list shifts
    // down: i1 = 2 and i2 = 4 removes three points, each at index 2.
    int limit = Math.min(i2, getPointCount() - 1);

    for (int i = i1; i <= limit; i++)
      points.remove(i1);

    resetLastTime();

    if (!checkMinimumPoints())
      return;

    if (limit == oldPSize - 1 || i1 == 0)
      fireChanged();

    recalculate();
    notifyChanged();
    
    fireRemoved(i1, limit);
  }

  public void removeLeading(int removeEnd)
  {
    removeRange(0, removeEnd);
  }

  public void removeTrailing(int removeStart)
  {
    // Removes from removeStart through the last point.
    removeRange(removeStart, size() - 1);
  }

  public void refresh()
  {
    recalculate();
    notifyChanged();
  }

  public TrackPoint getPoint(int i)
  {
    return (TrackPoint) points.get(i);
  }

  public int getPointCount()
  {
    return points.size();
  }

  public void stateChanged(ChangeEvent e)
  {
    // a single track point changed
    if (e.getSource().getClass() == TrackPoint.class)
    {
      int i = points.indexOf(e.getSource());
      fireChanged(i, i);
      notifyChanged();
    }
  }

  public String toString()
  {
    String result = "Track :\n"; //$NON-NLS-1$
    for (int i = 0; i < points.size(); i++)
    {
      result += i + " " + points.get(i) + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
    }
    return result;
  }

  public Date getStart()
  {
    return getPoint(0).time;
  }

  public long getStartMillis()
  {
    return getStart().getTime();
  }

  public Date getEnd()
  {
    return getPoint(getPointCount() - 1).time;
  }

  public String getDescription()
  {
    return "track";
  }

  public double getMinX()
  {
    return minX;
  }

  public double getMaxX()
  {
    return maxX;
  }

  public double getMinY()
  {
    return minY;
  }

  public double getMaxY()
  {
    return maxY;
  }

  public int indexAt(Date time)
  {
    // Times before the start clamp to 0 and times after the end to the last index.
    if (getStart().after(time))
      lastIndex = 0;
    else if (getEnd().before(time))
      lastIndex = size() - 1;
    else
    {
      int smallIndex = 0;
      int largeIndex = size() - 1;
      int currentIndex = (largeIndex + smallIndex) / 2;

      // binary search for the last point that is not after time
      while (smallIndex < largeIndex - 1)
      {
        if (((TrackPoint) points.get(currentIndex)).time.after(time))
          largeIndex = currentIndex;
        else
          smallIndex = currentIndex;

        currentIndex = (largeIndex + smallIndex) / 2;
      }
      // Point smallIndex is never after time. With points at 0, 10, 20 and 30 and a time of 25,
      // smallIndex moves 0 to 1 to 2 and 2 is returned. A time equal to the last point's time
      // gives the second-to-last index.
      lastIndex = smallIndex;
    }
    return lastIndex;
  }

  public int indexAt(long milli)
  {
    return indexAt(new Date(milli));
  }

  public GeoPoint2 getPointAt(long t)
  {
    int i;

    // At the last index the stored point is returned itself rather than a new GeoPoint2.
    if ((i = indexAt(t)) == size() - 1)
    { return (getPoint(i)); }

    // Fraction of the segment elapsed, e.g. points at 1000 and 3000 ms with t = 1500 gives 0.25.
    double ratio = (double) (t - getPoint(i).time.getTime())
                   / (double) (getPoint(i + 1).time.getTime() - getPoint(i).time.getTime());

    double x = getPoint(i).longitude * (1 - ratio) + getPoint(i + 1).longitude * ratio;
    double y = getPoint(i).latitude * (1 - ratio) + getPoint(i + 1).latitude * ratio;
    double z = getPoint(i).elevation * (1 - ratio) + getPoint(i + 1).elevation * ratio;

    return new GeoPoint2(x, y, z);
  }

  public void recalculate()
  {
    recalculateFrom(0);
  }

  public void recalculateFrom(int fromIndex)
  {
    if (fromIndex < 0)
      fromIndex = 0;
    // The speed histogram is rebuilt only on a full recalculation; partial runs add samples to the
    // existing counts.
    if (fromIndex == 0)
    {
      speedStats.resetAll();
    }
    if (size() <= 0)
    {
      totalDistance = minSpeed = maxSpeed = 0;
      totalDuration = 0;
      return;
    }
    TrackPoint tp, tpnext, tpprev;
    double distance, speed, acceleration, heading = 0.0, curvature = 0.0, grade = 0.0;
    long millis;
    // to avoid calculating the sum of all preceding (unchanged) values
    double sumDistance = 0.0;
    long sumDuration = 0;
    boolean knownGap;

    // Resuming needs the cumulative values and heading stored on the point before fromIndex, so
    // those points must already be up to date.
    if (fromIndex > 0)
    {
      tpprev = getPoint(fromIndex - 1);
      sumDistance = tpprev.cumulativeDistance;
      sumDuration = tpprev.cumulativeDuration;
      heading = tpprev.heading;
    }

    for (int i = fromIndex; i < size() - 1; i++)
    {
      knownGap = false;
      tp = getPoint(i);
      if (i < size() - 1)
        tpnext = getPoint(i + 1);
      else
        tpnext = tp;

      if (i == 0)
        tpprev = tp;
      else
        tpprev = getPoint(i - 1);

      // A gap longer than maxNoDataDuration gives the segment zero distance and zero Doppler speed. Its
      // duration still counts toward the totals, so average speed drops across long pauses.
      if (((millis = tpnext.time.getTime() - tp.time.getTime())) > maxNoDataDuration)
        knownGap = true;

      if (knownGap)
      {
        distance = 0;
        tp.dopplerSpeed = 0;
      }
      else
        distance = DistanceCalc.distance(tp, tpnext);

      // Distance per second, e.g. 50 over a 10000 ms interval gives 5.
      speed = millis == 0 ? 0 : distance * 1000.0 / millis;

      tp.distance = distance;
      tp.speed = speed;
      tp.interval = millis;

      sumDistance += distance;
      sumDuration += millis;

      tp.cumulativeDuration = sumDuration;
      tp.cumulativeDistance = sumDistance;

      // curvature and grade keep their previous values when the point does not move
      if (tpprev.interval == 0)
        acceleration = curvature = grade = 0.0;
      else
      {
        // Speed change divided by half the two intervals in seconds, e.g. 4 to 6 with two 1000 ms
        // intervals gives 2. At index 0 tpprev is tp itself, so acceleration and the heading
        // change are 0.
        acceleration = (tp.speed - tpprev.speed) * 1000.0 / ((tpprev.interval + tp.interval)) * 2.0;

        double dx = tpnext.longitude - tp.longitude;
        double dy = -(tpnext.latitude - tp.latitude);

        if (dx != 0 || dy != 0)
        {
          // Only computed when the point moves; otherwise the heading variable carries over from
          // the previous iteration and is still used for the histogram sample.
          heading = Math.atan2(dy, dx / 1.5) / Math.PI * 180.0;
          tp.heading = heading;
          double dHeading = tp.heading - tpprev.heading;
          double force = tp.speed * Math.sin(dHeading / 180 * Math.PI);
          // Sideways speed over the mean interval in seconds, e.g. speed 5, a 30 degree heading
          // change and two 1000 ms intervals give 2.5.
          curvature = force / (tp.interval + tpprev.interval) * 2.0 * 1000;
          tp.gForce = curvature;
          double speedAvg = (speed + tpprev.speed) / 2;

          // Curvature over the squared mean speed, capped at 0.2, and set to 0 below 3 knots.
          grade = Math.abs((speedAvg != 0 ? (curvature / speedAvg / speedAvg) : 0.0));
          grade = Math.min(grade, 0.2);

          // no grade at low speed
          double speedAvgKnots = speedAvg * 1.9438444924406046; // convert to
          // knots
          if (speedAvgKnots < 3)
            grade = 0;

          tp.grade = grade;
        }
      }

      tp.accel = acceleration;
      // calculate track-parameter minimum and maximum
      if (i == 0)
      {
        // The ranges are only reseeded when the pass starts at index 0; from a later index they
        // can widen but never shrink.
        minZ = maxZ = tp.elevation;
        minY = maxY = tp.latitude;
        minX = maxX = tp.longitude;
        minSpeed = maxSpeed = speed;
        minHdop = maxHdop = tp.hdop;
        minDopplerSpeed = maxDopplerSpeed = tp.dopplerSpeed;
        minAccel = maxAccel = tp.accel;
        minSdop = maxSdop = tp.sdop;
        minVsdop = maxVsdop = tp.vsdop;
        minSlope = maxSlope = acceleration;
        minCurvature = maxCurvature = curvature;
        minGrade = maxGrade = grade;
      }

      minZ = Math.min(minZ, tp.elevation);
      maxZ = Math.max(maxZ, tp.elevation);

      minX = Math.min(minX, tp.longitude);
      maxX = Math.max(maxX, tp.longitude);

      minY = Math.min(minY, tp.latitude);
      maxY = Math.max(maxY, tp.latitude);

      minSpeed = Math.min(minSpeed, speed);
      maxSpeed = Math.max(maxSpeed, speed);

      minDopplerSpeed = Math.min(minDopplerSpeed, tp.dopplerSpeed);
      maxDopplerSpeed = Math.max(maxDopplerSpeed, tp.dopplerSpeed);

      minAccel = Math.min(minAccel, tp.accel);
      maxAccel = Math.max(maxAccel, tp.accel);

      minHdop = Math.min(minHdop, tp.hdop);
      maxHdop = Math.max(maxHdop, tp.hdop);

      minSdop = Math.min(minSdop, tp.sdop);
      maxSdop = Math.max(maxSdop, tp.sdop);

      minVsdop = Math.min(minVsdop, tp.vsdop);
      maxVsdop = Math.max(maxVsdop, tp.vsdop);

      minSlope = Math.min(minSlope, acceleration);
      maxSlope = Math.max(maxSlope, acceleration);
      minCurvature = Math.min(minCurvature, curvature);
      maxCurvature = Math.max(maxCurvature, curvature);
      minGrade = Math.min(minGrade, grade);
      maxGrade = Math.max(maxGrade, grade);

      // Skips speeds of 100 km/h or more; the heading is truncated to whole degrees.
      if (speed * 3.6 < 100)
        speedStats.addSample((int) heading, speed);
    }
    tp = getPoint(size() - 1);
    // With a single point tpprev is the point itself, so its values stay as they were.
    tpprev = getPoint(Math.max(0, size() - 2));

    tp.speed = tpprev.speed;
    tp.distance = tpprev.distance;
    tp.interval = tpprev.interval;

    tp.cumulativeDistance = sumDistance;
    tp.cumulativeDuration = sumDuration;

    // The loop ends before the last point, so its position enters the extent here; a lone point is
    // the whole extent. Its speed, distance and duration are the previous point's, so the speed
    // range stays as the loop left it.
    if (size() == 1)
    {
      minX = maxX = tp.longitude;
      minY = maxY = tp.latitude;
    }
    minX = Math.min(minX, tp.longitude);
    maxX = Math.max(maxX, tp.longitude);
    minY = Math.min(minY, tp.latitude);
    maxY = Math.max(maxY, tp.latitude);
    minZ = Math.min(minZ, tp.elevation);
    maxZ = Math.max(maxZ, tp.elevation);

    totalDistance = sumDistance;
    totalDuration = sumDuration;

    // Smoothing, wind statistics and the bearing are only refreshed on a full recalculation.
    if (fromIndex == 0)
    {
      speedStats.smooth();
      if (hasWind)
      {
        windStats.resetAll();
        windStats.refresh();
      }
      speedStats.computeBearing();
    }
  }

  public int size()
  {
    return points.size();
  }

  public void addListener(PlayerListener listener)
  {
    listeners.add(listener);
  }

  public void removeListener(PlayerListener listener)
  {
    listeners.remove(listener);
  }

  private void fireChanged()
  {
    for (int i = 0; i < listeners.size(); i++)
      ((PlayerListener) listeners.get(i)).onChanged();
  }

  /**
   * Each pass removes every rejected point together with the point after it, then recalculates.
   * Passes repeat while a pass finds rejections and the validator is exclusive; otherwise one pass
   * is done. It returns the number of rejections, not of removed points, and returns early when
   * fewer than four points remain.
   */
  public int countMatching(ValueFilter validator)
  {
    int c = 0;
    int failed = -1;
    while (failed != 0)
    {
      failed = 0;
      ArrayList pointsToRemove = new ArrayList();
      for (int i = 0; i < size(); i++)
      {
        if (!validator.accepts(getPoint(i)))
        {
          // Clamping keeps the last point from reaching past the end, and the contains checks
          // avoid duplicates: rejecting points 3 and 4 collects 3, 4 and 5.
          if (!pointsToRemove.contains(getPoint(Math.min(i, getPointCount() - 1))))
            pointsToRemove.add(getPoint(Math.min(i, getPointCount() - 1)));
          if (!pointsToRemove.contains(getPoint(Math.min(i + 1, getPointCount() - 1))))
            pointsToRemove.add(getPoint(Math.min(i + 1, getPointCount() - 1)));
          failed++;
        }
      }

      for (int i = 0; i < pointsToRemove.size(); i++)
      {
        // Looked up again for each point because earlier removals shift the indices.
        int j = points.indexOf(pointsToRemove.get(i));
        markNeighbors(j);
        points.remove(pointsToRemove.get(i));
        resetLastTime();
        
        fireRemoved(j, j);

        if (!checkMinimumPoints())
          return c + failed;
      }

      recalculate();

      c += failed;
      if (!validator.isExclusive())
        failed = 0;
    }
    notifyChanged();
    fireChanged();

    return c;
  }

  /**
   * Type 2 is written to the points on both sides of index i, skipping sides outside the list.
   */
  private void markNeighbors(int i)
  {
    if (i - 1 >= 0)
      getPoint(i - 1).type = 2;
    if (i + 1 < size())
      getPoint(i + 1).type = 2;
  }

  /**
   * Keeps a point only when it is at least seconds after the last kept point, e.g. seconds = 5
   * with times 0, 2, 4, 6, 9 and 11 s keeps 0, 6 and 11. Neighbours are not marked here, and the
   * track must not be empty.
   */
  public int removeWithinSeconds(int seconds)
  {
    int c = 0;

    ArrayList pointsToRemove = new ArrayList();
    long last = getPoint(0).time.getTime();
    for (int i = 1; i < size(); i++)
    {
      if (getPoint(i).time.getTime() < last + seconds * 1000)
      {
        pointsToRemove.add(getPoint(i));
        c++;
      }
      else
        last = getPoint(i).time.getTime();
    }

    for (int i = 0; i < pointsToRemove.size(); i++)
    {
      int j = points.indexOf(pointsToRemove.get(i));
      points.remove(pointsToRemove.get(i));
      resetLastTime();
      
      fireRemoved(j, j);
      
      if (!checkMinimumPoints())
        return c;
    }

    recalculate();
    notifyChanged();

    fireChanged();

    return c;
  }

  public void writeGpx(PrintWriter printer)
  {
    String out = "";
    out += "<trk>"; //$NON-NLS-1$
    out += "\n<name>" + Formats.xmlText(name) + "</name>"; //$NON-NLS-1$ //$NON-NLS-2$
    printer.print(out + "\n<trkseg>"); //$NON-NLS-1$

    for (int i = 0; i < size(); i++)
      printer.print(getPoint(i).toXml());

    out = "" + "\n</trkseg>"; //$NON-NLS-1$
    // The colour is written as the signed integer from Color.getRGB, and comments only when
    // non-empty.
    out += "\n<color>" + color.getRGB() + "</color>"; //$NON-NLS-1$ //$NON-NLS-2$
    if (comments.length() > 0)
      out += "\n<gpsarPro:comments>" + Formats.xmlText(comments) + "</gpsarPro:comments>";
    out += "\n<gpsarPro:nGPS>" + nGPS + "</" + "gpsarPro:nGPS" + ">";
    out += "\n<gpsarPro:maxNoDataDuration>" + maxNoDataDuration + "</" + "gpsarPro:maxNoDataDuration" + ">";
    printer.print(out + "\n</trk>"); //$NON-NLS-1$
  }

  public double distanceBetween(long start, long end)
  {

    double result = 0;
    double ratio;
    int first, last;

    first = indexAt(start);
    last = indexAt(end);

    int limitFirst = Math.max(this.getPointCount() - 1, first + 1);
    int limitLast = Math.max(this.getPointCount() - 1, last + 1);

    // Within one segment the result is that segment's distance scaled by the window's share of its
    // interval, e.g. a 2 s window on a 10 s segment of 50 gives 10.
    if (first == last)
    {
      ratio = (double) (end - start) / (double) getPoint(first).interval;
      result += getPoint(first).distance * ratio;
    }
    else
    {
      // remainder on the first segment
      ratio = getPoint(first).interval == 0 ? 0 : (double) (start - getPoint(first).time.getTime()) / (double) getPoint(first).interval;

      // ratio for remainder segment
      result += (1 - ratio) * getPoint(first).distance;

      // The end lies this fraction into segment last, so only that share of its distance is added.
      ratio = getPoint(last).interval == 0 ? 0 : (double) (end - getPoint(last).time.getTime()) / (double) getPoint(last).interval;

      // ratio for segment until 'last'
      result += ratio * getPoint(last).distance;

      // plain segments...
      for (int i = first + 1; i < last; i++)
        result += getPoint(i).distance;
    }

    return result;
  }

  /**
   * Sends both kinds of change notice without recalculating anything.
   */
  public void touch()
  {
    notifyChanged();
    fireChanged();
  }

}
