/*
 * Reads NMEA text line by line from a file or URL into one Track and hands it to listeners through
 * fireItem at the end of each parse. Each line starting with '$' is split at commas, its sentence
 * name is looked up to an index, and the switch fills the current TrackPoint: RMC and GLL give
 * time and position, VTG speed and course, MWV a wind angle. Timed sentences call recordTime
 * before filling the point, which commits the point to the track once the timestamp moves forward.
 * Track, point and the carried wind and speed values are fields reset at the start of parse, so
 * loads on one reader must not overlap.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public final class NmeaReader extends ListenerHub
{
  /**
   * The position of each name in this array is its case label in the parse switch, so reordering
   * it changes which branch handles a sentence.
   */
  private static final String[] SENTENCE_TYPES =
  {
    "GPRMC", "GPGLL", "IIMWV", "GPVTG", "IIVHW", "IIGLL", "IIRMC", "IIVTG",
  };
  private static final Hashtable SENTENCE_INDEX = new Hashtable();
  static
  {
    for (int i = 0; i < SENTENCE_TYPES.length; i++)
    {
      String sentenceName = SENTENCE_TYPES[i];
      SENTENCE_INDEX.put(sentenceName, new Integer(i));
    }
  }

  // current track being loaded
  private Track track;
  // current point in the track
  private TrackPoint point;
  // current status, carried from one sentence to the next
  private int currentStatus = -1;
  private double speedKnots = -1;
  private int satelliteCount = -1;

  private Date lastTime;

  /**
   * Loads the track from the specified URL.
   */
  public final void load(URL url)
  {
    try
    {
      InputStreamReader r = new InputStreamReader(url.openStream());
      parse(r);
    }
    catch (IOException e)
    {
      // When the stream cannot be opened, parse is never reached, so no track is fired.
      System.out.println("probleme lors de la lecture du fichier");
    }
  }

  public final void load(File file)
  {
    try
    {
      FileReader r = new FileReader(file);
      parse(r);
    }
    catch (FileNotFoundException e)
    {
      System.out.println("Fichier " + file + " non trouvé");
    }
  }

  private void parse(Reader reader)
  {
    // on purge le tableau
    lastTime = null;
    MainFrame.getMaxNoDataDuration();

    track = new Track();
    point = new TrackPoint();
    currentStatus = -1;
    speedKnots = -1;
    satelliteCount = -1;

    // The array is reused for every line; splitSentence overwrites only as many slots as the
    // current sentence has.
    String[] parts = new String[35];
    BufferedReader br = new BufferedReader(reader);
    int lineNumber = 0;
    String nextLine;
    try
    {
      while ((nextLine = br.readLine()) != null)
      {
        try
        {
          lineNumber++;

          // Only lines whose first character is '$' are sentences; blank and other lines are
          // skipped silently.
          if ((nextLine.length() < 1) || (nextLine.charAt(0) != '$'))
          {
            continue;
          }

          splitSentence(nextLine, parts);

          if (parts[0] == null)
          {
            continue;
          }

          Integer sentenceType = (Integer) SENTENCE_INDEX.get(parts[0]);
          if (sentenceType == null)
          {
            continue;
          }

          switch (sentenceType.intValue())
          {
            case 0:
            case 6:
            { // GPRMC or IIRMC sentence
              if (!parts[2].equalsIgnoreCase("A")) // Invalid position?
                continue;

              String time = parts[1];
              String dateField = parts[9];

              // The date field is ddmmyy and the time field hhmmss with optional hundredths, e.g.
              // time "123519.50" gives 12:35:19 plus 50 * 10 = 500 ms; the two-digit year is
              // prefixed with "20".
              int year = Integer.parseInt("20" + dateField.substring(4, 6));
              int month = Integer.parseInt(dateField.substring(2, 4));
              int date = Integer.parseInt(dateField.substring(0, 2));
              int hour = Integer.parseInt(time.substring(0, 2));
              int minutes = Integer.parseInt(time.substring(2, 4));
              int seconds = Integer.parseInt(time.substring(4, 6));
              int ms;
              int dot = time.indexOf('.');

              if (dot == -1)
                ms = 0;
              else
                // two fractional digits (hundredths) converted to milliseconds
                ms = Integer.parseInt(time.substring(dot + 1, dot + 3)) * 10;

              // GregorianCalendar months count from 0, hence month - 1; the default time zone
              // applies.
              GregorianCalendar c = new GregorianCalendar(year, month - 1, date, hour, minutes, seconds);
              Date when = new Date(c.getTimeInMillis() + ms);

              double lat = parseCoordinate(parts[3], parts[4]);
              double lng = parseCoordinate(parts[5], parts[6]);

              speedKnots = Double.parseDouble(parts[7]);
              recordTime(when);
              point.setTime(when);
              // 1.9438444924406046 is knots per metre per second, so e.g. 10 knots becomes about
              // 5.14 m/s.
              point.dopplerSpeed = speedKnots / 1.9438444924406046;

              setPosition(lat, lng);
              break;
            }
            case 1:
            case 5:
            { // GPGLL or IIGLL
              String lat = parts[1];
              String lng = parts[3];
              String time = parts[5];

              // GLL carries no date, so today's date is used with the hours, minutes and seconds
              // replaced; the milliseconds of the current clock remain.
              Date when = new Date();
              double lat2 = parseCoordinate(lat, parts[2]);
              double lng2 = parseCoordinate(lng, parts[4]);
              when.setHours(Integer.parseInt(time.substring(0, 2)));
              when.setMinutes(Integer.parseInt(time.substring(2, 4)));
              when.setSeconds(Integer.parseInt(time.substring(4, 6)));

              recordTime(when);
              point.setTime(when);
              setPosition(lat2, lng2);
              break;
            }
            // The angle is parsed with parseInt, so "045" gives 45 while a decimal angle such as
            // "045.0" throws and the line is ignored.
            case 2:
            { // IIMWV
              // $IIMWV,045,T,0.2,N,A*35 : 1°Direction , 2°Référentiel( R=réel T=théorique) : 3°speed
              int status = Integer.parseInt(parts[1]);
              // validates the speed field; its value is not used
              Double.parseDouble(parts[3]);
              // Only sentences with reference "T" are kept; any other reference skips the line.
              if (parts[2].equals("R") || !parts[2].equals("T")) {
                continue;
              }
              // Stored so that later points without their own wind sentence take this angle in
              // setPosition.
              currentStatus = status; // Default for next call

              point.windAngle = status;
              track.hasWind = true;
              break;
            }
            case 3:
            case 7:
            { // GPVTG or IIVTG
              // Field 5 is the speed in knots, converted to m/s like the RMC speed; field 1 is the
              // course.
              point.dopplerSpeed = Double.parseDouble(parts[5]) / 1.9438444924406046;

              point.dopplerCog = Double.parseDouble(parts[1]);

              break;
            }
          }
        }
        catch (Exception e)
        {
          // Any exception, from a bad number, a short field or a missing slot, drops only this
          // line and parsing continues.
          System.out.println("NMEA corrupted at line :" + lineNumber + ". Line ignored, Please correct it");
        }
      }
    }
    catch (IOException e)
    {

      System.out.println("probleme lors de la lecture du fichier" + e);
    }

    // The point still being filled is committed here, but only if at least one timed sentence was
    // read.
    if (lastTime != null)
      track.addPoint(point);
    // Fired even when the track is empty or reading stopped on an IOException.
    fireItem(track);
  }

  /**
   * Writes the sentence name (text between '$' and the first comma) to parts[0], then each
   * following field in order, with empty fields as ""; the last field keeps any "*checksum"
   * suffix. E.g. "$GPVTG,054.7,T,034.4,M,005.5,N" gives parts[0]="GPVTG", parts[1]="054.7" and
   * parts[5]="005.5". Returns 0 without writing when there is no '$' or no comma, otherwise 1;
   * parse ignores the result.
   */
  private static int splitSentence(final String nextLine, final String[] parts)
  {
    int index = nextLine.indexOf("$");
    if (index < 0)
    {
      return 0;
    }
    String trame = nextLine.substring(index + 1);
    int i = trame.indexOf(",");
    if (i < 0)
    {
      return 0;
    }
    int compteur = 0;
    parts[compteur++] = trame.substring(0, i);
    trame = trame.substring(i + 1);
    while (trame.length() > 0)
    {
      i = trame.indexOf(",");
      if (i < 0)
      {
        parts[compteur] = trame;
        break;
      }
      try
      {
        parts[compteur++] = (i == 0) ? "" : trame.substring(0, i);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        System.out.println("compteur=" + compteur + " i=" + i + " trame=" + trame);
      }
      trame = trame.substring(i + 1);
    }
    return 1;
  }

  /**
   * Converts ddmm.mmmm to decimal degrees: "4807.038" gives 48 degrees plus 7.038 / 60, about
   * 48.1173; "S" and "W" make the result negative.
   */
  private static double parseCoordinate(String degMin, String dir)
  {
    double val = Double.parseDouble(degMin);
    double deg = (int) (val / 100);
    double min = val - deg * 100;
    double absVal = deg + min / 60d;

    if (dir.equals("S") || dir.equals("W"))
    {
      return -absVal;
    }
    return absVal;
  }

  /**
   * Called before a timed sentence fills the point: the point so far is committed when time
   * advances, so sentences with the same timestamp keep filling the same point. The last point is
   * committed at the end of the input.
   */
  private void recordTime(Date when)
  {
    // The first timed sentence only sets lastTime, so the difference below is 0 and nothing is
    // committed; an equal or earlier time also keeps filling the current point and leaves lastTime
    // unchanged.
    if (lastTime == null)
    {
      lastTime = when;
    }
    if ((when.getTime() - lastTime.getTime()) > 0)
    {
      track.addPoint(point);
      point = new TrackPoint();
      lastTime = when;
    }
  }

  private void setPosition(double lat, double lng)
  {
    // The point takes longitude first, as x, and latitude second, as y.
    point.setPosition(lng, lat);
    // A point whose wind angle is still -1 takes the last accepted MWV angle, which is -1 itself
    // until an MWV sentence is read.
    if (point.windAngle == -1)
    {
      point.windAngle = currentStatus;
    }
  }
}
