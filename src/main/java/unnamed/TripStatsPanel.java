/*
 * Detects tacks or jibes in a track and lists them in a TrackTable. computeManeuvers compares each
 * point's heading with the wind direction and sums the distance travelled along the wind axis.
 * When that sum is past 50 and the heading has crossed to the other side, it measures a distance
 * window after and before the turn into a ManeuverRecord. The record is added to the shared
 * results list only when the next 50-unit stretch confirms the new side. refresh() reruns the
 * whole detection.
 */
package unnamed;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class TripStatsPanel extends JPanel implements ChangeListener
{
  private Track track;
  private ManeuverSettings settings;
  private SliderModel wind; //angle du vent
  private ManeuverList results;
  private PlaybackClock clock;
  private TrackTable table;

  static {
    new SimpleDateFormat("HH:mm:ss");
  }

  public TripStatsPanel(Track p_track,ManeuverSettings p_settings,PlaybackClock p_clock,SliderModel p_wind) {
    track = p_track;
    wind = p_wind;
    clock = p_clock;
    settings = p_settings;

    results = new ManeuverList();
    JPanel panelLigne2,interieur = new JPanel();

    interieur.setLayout(new GridLayout(2,3));
    interieur.add(createStatRow("totalDuration", new JLabel()));
    interieur.add(createStatRow("totalDistance", new JLabel()));
    interieur.add(createStatRow("totalAverage", new JLabel()));
    interieur.add(createStatRow("partialDuration", new JLabel()));
    interieur.add(createStatRow("partialDistance", new JLabel()));
    interieur.add(createStatRow("partialAverage", new JLabel()));

    panelLigne2=new JPanel();
    panelLigne2.setLayout(new FlowLayout());
    panelLigne2.add(createStatRow("nbJibes", new JLabel()));
    panelLigne2.add(createStatRow("nbTacks", new JLabel()));

    setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    // The table gets the same results list that computeManeuvers clears and refills, so each
    // refresh changes what it shows.
    table = new TrackTable(results,track,clock);
    add(new JScrollPane(table));

    refresh();
  }

	private void clearResults() {
    results.clear();
  }
	

/**
 * Rebuilds results from scratch. Wind is read in radians and converted to degrees to match point
 * headings. A candidate maneuver stays pending until the wind-axis sum exceeds 50 again. It is
 * kept only if that sum still runs opposite to the old startAngle and its type matches
 * settings.maneuverType(); a pending null candidate is consumed without adding anything.
 */
private void computeManeuvers()
{
  clearResults();

  ManeuverRecord currentManeuver = null;

  boolean useDoppler = settings.useDoppler();
  int maneuverFinished=0;
  boolean maneuverPending = false; // une manoeuvre vient d'être détectée, en attente de confirmation

  double xtMax = 0.0;
  double previousXt = 0.0;
  double cumulDistance = 0.0;
  double previousSpeed = 0;

  long timeAtHeel = 0;
  long timeInFlight = 0;

  // With an empty track the cleared list is left as is and refreshAll is not called.
  if(track.getPointCount()==0) return;

  double startAngle = 1.0;
  double windAxisDistance=0;
  double XT=0;
  double maxXT=0;
  double minXT=0;

  for (int i=0; i<track.getPointCount(); i++)
  {
    TrackPoint point = track.getPoint(i);
    cumulDistance += point.distance;

    // Cross-wind and along-wind components of the heading relative to the wind; for example,
    // heading 90° with wind 0 gives xt = −1 and orientation = 0.
    double xt = -Math.sin(((point.heading-wind.value*180/Math.PI)/180)*Math.PI);

    // The sign of this plus the previous cross-wind component decides the port flag at detection;
    // a negative sum means port.
    double cumulDT = xt+previousXt;
    double orientation = Math.cos(((point.heading-wind.value*180/Math.PI)/180)*Math.PI);
    // The first point fixes the reference side, so a turn can never be detected at index 0.
    if (i==0)
       startAngle = orientation;

    // Signed distance along the wind axis since the last reset; its sign shows which way the boat
    // is progressing.
    windAxisDistance += orientation * point.distance;

    if(Math.abs(windAxisDistance) > 50) // seuil pour lequel un virement ou une empannage est significatif
    {
      if(maneuverPending)
      {
        maneuverPending = false;

        // On ajoute la manoeuvre si elle est confirmée et du type retenu
        if((windAxisDistance*startAngle < 0)&&(currentManeuver!=null)&&(currentManeuver.maneuverType==settings.maneuverType()))
          results.add(currentManeuver);
        // The confirmed leg becomes the new reference side.
        startAngle = orientation;
      }
       else // maneuvere amorcée
       if(orientation*startAngle < 0)
       {
          boolean port = cumulDT < 0;
          Date time = point.time;

          int slowestIndex = i;
          double minSpeed = point.speedIn(useDoppler);
          double maxSpeed = point.speedIn(useDoppler);
          double maxg = Math.abs(point.gForce)/9.81;
          long timeUnderLimit = 0;
          long timeMinSpeedWindow = 0;
          double totalDistance = 0;
          long exitDuration = 0;
          int turnIndex=Math.max(0,i) ;
          double distAcc = 0;

          int idxAft;
          // Forward window: adds each point's wind-axis distance until it reaches windowDistance,
          // and counts only the fraction of the last point that fits. For example, with window 30,
          // 20 already summed and a 15-unit point along the axis, distAcc is 35 and elapsed = (15
          // − 5) / 15 ≈ 0.67.
          for (idxAft=turnIndex;idxAft<track.getPointCount();idxAft++)
          {
            double elapsed=1.0d;
            distAcc += Math.abs(Math.cos(((track.getPoint(idxAft).heading-wind.value*180/Math.PI)/180)*Math.PI)) * track.getPoint(idxAft).distance;
            if (distAcc>settings.windowDistance())
              elapsed = (track.getPoint(idxAft).distance-(distAcc-settings.windowDistance()))/track.getPoint(idxAft).distance;
            exitDuration += track.getPoint(idxAft).interval*elapsed;
            totalDistance += track.getPoint(idxAft).distance*elapsed;
            // Speed is scaled by the same constant used in the bottom-time test before it is
            // compared with lowSpeedLimit.
            if(track.getPoint(idxAft).speedIn(useDoppler)*1.9438444924406046 < settings.lowSpeedLimit())
              timeUnderLimit+=(track.getPoint(idxAft).interval*elapsed);
            if (track.getPoint(idxAft).speedIn(useDoppler)<minSpeed) {
              minSpeed = track.getPoint(idxAft).speedIn(useDoppler); slowestIndex = idxAft;}
            if (track.getPoint(idxAft).speedIn(useDoppler)>maxSpeed)
              maxSpeed = track.getPoint(idxAft).speedIn(useDoppler);
            if(Math.abs(track.getPoint(idxAft).gForce)/9.81>maxg)
              maxg = Math.abs(track.getPoint(idxAft).gForce)/9.81;

            // XT sums the signed cross-wind distance over both windows; its spread maxXT − minXT
            // becomes the record's XT.
            XT+=-Math.sin(((track.getPoint(idxAft).heading-wind.value*180/Math.PI)/180)*Math.PI)*track.getPoint(idxAft).distance*elapsed;
            if(XT>maxXT) maxXT=XT;
            if(XT<minXT) minXT=XT;

            if (distAcc>=settings.windowDistance()) break;
          }
          // The loop stops on the last point it used, or leaves idxAft equal to the point count if
          // the window was never filled.
          int vmgDomainEndIndex = Math.min(idxAft, track.getPointCount()-1);
          double exitSpeed = track.getPoint(vmgDomainEndIndex).speedIn(useDoppler);

          long entryDuration = 0;
          distAcc = 0;
          int idxBef;
          // Backward window from the point before the turn down to index 1. Since i ≥ 1, idxBef
          // starts at 0 or above, and it ends at 0, unused, when the window is never filled.
          for (idxBef=turnIndex-1;idxBef>0;idxBef--)
          {
            double elapsed=1.0d;
            distAcc += Math.abs(Math.cos(((track.getPoint(idxBef).heading-wind.value*180/Math.PI)/180)*Math.PI)) * track.getPoint(idxBef).distance;
            if (distAcc>settings.windowDistance())
              elapsed = (track.getPoint(idxBef).distance-(distAcc-settings.windowDistance()))/track.getPoint(idxBef).distance;
            entryDuration += track.getPoint(idxBef).interval*elapsed;
            totalDistance += track.getPoint(idxBef).distance*elapsed;
            if(track.getPoint(idxBef).speedIn(useDoppler)*1.9438444924406046 < settings.lowSpeedLimit())
              timeUnderLimit+=(track.getPoint(idxBef).interval*elapsed);
            if (track.getPoint(idxBef).speedIn(useDoppler)<minSpeed) {
              minSpeed = track.getPoint(idxBef).speedIn(useDoppler); slowestIndex = idxBef;}
            if (track.getPoint(idxBef).speedIn(useDoppler)>maxSpeed)
              maxSpeed = track.getPoint(idxBef).speedIn(useDoppler);
            if(Math.abs(track.getPoint(idxBef).gForce)/9.81>maxg)
              maxg = Math.abs(track.getPoint(idxBef).gForce)/9.81;

            XT+=-Math.sin(((track.getPoint(idxBef).heading-wind.value*180/Math.PI)/180)*Math.PI)*track.getPoint(idxBef).distance*elapsed;
            if(XT>maxXT) maxXT=XT;
            if(XT<minXT) minXT=XT;

            if (distAcc>=settings.windowDistance()) break;
          }
          int vmgDomainStartIndex = idxBef;
          double entrySpeed = track.getPoint(vmgDomainStartIndex).speedIn(useDoppler);
          // The entry side is 0 when the window's first point heads within 90° of the wind
          // direction, and 1 otherwise.
          int entrySide = (Math.cos(((track.getPoint(vmgDomainStartIndex).heading-wind.value*180/Math.PI)/180)*Math.PI)>0)?0:1;

          long totalTime = entryDuration+exitDuration;
          // The double division does not throw: if both windows add no time, the result is
          // Infinity or NaN.
          double averageSpeed = (totalDistance*1000/totalTime);
          XT = maxXT - minXT;
          // Bottom time: from the slowest point forward, sums intervals while the scaled speed
          // stays within 2 of the scaled minimum, and stops at the first faster point.
          for (int idxBottom=slowestIndex;idxBottom<track.getPointCount();idxBottom++)
          {
             if (track.getPoint(idxBottom).speedIn(useDoppler)*1.9438444924406046<minSpeed*1.9438444924406046+2.0)
               timeMinSpeedWindow += track.getPoint(idxBottom).interval;
             else
            break;
          }
          currentManeuver = new ManeuverRecord(port?0:1,cumulDistance,minSpeed,entrySpeed,exitSpeed,averageSpeed,XT,0,timeUnderLimit,timeMinSpeedWindow,totalTime,entryDuration,exitDuration,time,
                                               vmgDomainStartIndex,turnIndex,vmgDomainEndIndex,entrySide,maxg);
          // Wind-axis progress restarts at the turn point, and cumulDistance restarts, so the next
          // record gets the distance since this one.
          windAxisDistance = orientation * point.distance;
          cumulDistance = 0;
          // A maneuver entered below minEntrySpeed is dropped, but it still waits for confirmation.
          if (entrySpeed < settings.minEntrySpeed()) currentManeuver = null;
          maneuverPending = true;
          // Cross-track extremes restart for the next maneuver.
          XT = 0;
          minXT = 0;
          maxXT = 0;
        }
    }
    // Kept for the next point's cumulDT.
    previousXt = xt;
  }

  // Called once, after every maneuver has been added.
  results.refreshAll();
}

  /**
   * There is no incremental update: every call clears the results and rescans the whole track.
   */
  public final void refresh()
  {
    computeManeuvers();
  }


  /**
   * Overrides Component.getName to report the track's name.
   */
  public final String getName()
  {
    return track.name;
  }

  /**
   * Builds a row with the localized caption for keyword and the given value label, which is preset
   * to "?".
   */
  private static JPanel createStatRow(String keyword, JLabel valueLabel)
  {
    JPanel newPanel = new JPanel();
    newPanel.setLayout(new FlowLayout());
    newPanel.add(new JLabel(Messages.getString(keyword)));
    valueLabel.setText("?");
    newPanel.add(valueLabel);
    return newPanel;
  }



  /**
   * Change events are ignored; results are recomputed only through refresh().
   */
  public final void stateChanged(ChangeEvent e)
  {

  }

  /**
   * Returns the table's HTML rendering rather than a short title.
   */
  public final String getTitle()
  {
    return table.toHtml();
  }
}
