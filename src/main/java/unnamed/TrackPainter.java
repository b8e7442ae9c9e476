/*
 * Draws one track on a RegattaPanel and moves its marker through time. seekTo turns a clock time
 * into a point index plus a fraction of the next segment, caching both in the track's
 * "memoIndexAndRatio" property, and updateMarker places the marker by interpolating on the
 * projected track. paint then draws the segments chosen by the legend mode, the labels and the
 * heading arrow, reading the contest that ContestList stores under "TrackContest" to show the
 * step. erasePoints deletes points inside the marker selection, and any removal reported by the
 * projection clears the cache and seeks again to the last time. The painter registers with the
 * clock in its constructor and leaves it on onReset.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Date;

/**
 * Represents a track and its associated ProjectedTrack.
 * Basically it's an object that does the "glue" between the two and the track
 * painting, with navigation to a given time and point removal via a marker
 * selection.
 */
public final class TrackPainter implements Drawable, Detachable, MarkListener  {
    /**
     * Index of the track point at or before the sought time; the marker lies on the segment from
     * this point to the next one.
     */
    public int currentIndex;
    /**
     * Point to circle in drawTrack; -1 means none.
     */
    public int selectedIndex = -1;

    /**
     * Interpolated marker position, changed in place by updateMarker rather than replaced.
     */
    public ProjectedPoint markerPoint;
    /**
     * Ends of the segment holding the marker, used for the arrow direction and for the connector
     * line in mode 3.
     */
    private ProjectedPoint segmentStart;
    private ProjectedPoint segmentEnd;
    private ProjectedTrack course;
    /**
     * Fraction of the way from currentIndex to the next point, from 0 at the point to 1 at the
     * next one.
     */
    private double memoRatio;
    private RegattaPanel panel = null;
    public Track trackData;
    /**
     * Re-read from the track property on each label paint, so a contest set after construction is
     * still picked up.
     */
    private TrackSegmentIndex contest;
    /**
     * Time of the last seek, kept so a point removal can seek back to the same moment.
     */
    private Date lastTime;
    public LegendItem legendItem;
    private PlaybackClock clock;
    
    /**
     * Strokes and a cyclic red-to-yellow paint repeating every 22 pixels, used only for the leader
     * halo in drawArrow.
     */
    private static final BasicStroke thinStroke = new BasicStroke(1f);
    private static final BasicStroke thickStroke = new BasicStroke(8f);
    private static final GradientPaint haloPaint = 
        new GradientPaint(0f, 0f, Color.RED, 22f, 22f, Color.YELLOW, true);
    

    static {
        new Color(0,250,0);
        new Color(0,200,0,80);
    }
   
    /**
     * Takes the contest from the track property and registers for tick events from the clock;
     * onReset undoes that registration.
     */
    public TrackPainter(ProjectedTrack projection, PlaybackClock clock, RegattaPanel view) {
        this.panel = view;
        this.course = projection;
        projection.addMarkListener(this);        
        trackData = projection.getTrack();
        contest = 
            (TrackSegmentIndex)trackData.getProperty("TrackContest");
        lastTime = new Date();            
        this.clock = clock;
        // we start at index 0
        currentIndex = 0;
        markerPoint = new StillPoint();
        
        memoRatio = 0;
        clock.addTickListener(this);
    }
    
    public final ProjectedPoint getPoint(int index) { 
        return course.getPoint(index); 
    }
    
    public final TrackPoint getSample(int index) { 
        return trackData.getPoint(index);
    }
    
    /**
     * Returns the track start in milliseconds.
     */
    public final long getStartMillis() { 
        return trackData.getStartMillis();
    }

    /**
     * Finds the point and ratio for a time, reusing the cached result when the time is unchanged,
     * and always ends by moving the marker.
     */
    public final void seekTo(final long timeOffset) {       
        // lastTime is reused rather than reallocated; onItemsRemoved reads it back to seek again to the
        // same time.
        lastTime.setTime(timeOffset);
        // The memo lives on the Track, not on the painter, so it is shared by whatever reads that
        // property on the same track.
        MemoEntry entry = (MemoEntry)
            trackData.getProperty("memoIndexAndRatio");
        // Cache hit: the memo is keyed only by time, so anything that removes points must clear
        // it, as eraseRange and clearMemo do.
        if (entry != null && entry.time == timeOffset) {
            currentIndex = entry.index;
            memoRatio = entry.ratio;
        } else {
            // before the start or after the end of the track
            if (trackData.getStart().after(lastTime)) {
                // Before the first point the marker sits on point 0.
                currentIndex = 0;
                memoRatio = 0;
            }
            else if (trackData.getEnd().before(lastTime)) {
                // After the last point the marker sits on the last segment with ratio 1, that is,
                // on the final point.
                currentIndex = trackData.getPointCount()-2;
                memoRatio = 1;
            }
            else { 
                // standard: binary search
                int i1 = 0, i2 = trackData.size()-1;
                // The search keeps point i1 at or before the time and stops when i1 and i2 are
                // neighbours. Example with times 0, 10, 20, 30 and a seek to 15: i3 = 1 moves i1
                // to 1, i3 = 2 is after and moves i2 to 2, the loop ends, and the ratio is
                // (15-10)/(20-10) = 0.5.
                int i3 = (i1+i2)/2;
                while (i1 < i2-1) { // closest: 1 value larger, 1 smaller
                    if (trackData.getPoint(i3).time.after(lastTime)) i2 = i3;
                    else i1 = i3;
                    i3 = (i2+i1)/2;
                }
                currentIndex = i1;
                memoRatio = (double)(lastTime.getTime() - 
                    trackData.getPoint(currentIndex).time.getTime()) / 
                    (double)(trackData.getPoint(currentIndex+1).time.getTime() - 
                    trackData.getPoint(currentIndex).time.getTime());
            }
            // The first seek creates the memo entry and later seeks update that same object in
            // place.
            if (entry == null) trackData.setProperty("memoIndexAndRatio",
                        new MemoEntry(timeOffset, currentIndex, memoRatio));
            else entry.update(timeOffset, currentIndex, memoRatio);
        }
        updateMarker();
    }
    
    /** 
     * Places the marker between the current point and the next one,
     * according to the ratio found by seekTo.
     */
    public final void updateMarker() {
        try {
        segmentStart = course.getPoint(currentIndex);
        // we don't actually move, but smoothly transition
        if (currentIndex < trackData.getPointCount()-1) {
            segmentEnd = course.getPoint(currentIndex+1);
            /* linear interpolation */            
            markerPoint.set(
                segmentStart.getX() * (1.0 - memoRatio) + segmentEnd.getX()*memoRatio,
                segmentStart.getY() * (1.0 - memoRatio) + segmentEnd.getY()*memoRatio,
                segmentStart.getZ() * (1.0 - memoRatio) + segmentEnd.getZ()*memoRatio);        
        } else { // means track.end
            markerPoint.set(segmentStart);
            segmentEnd = markerPoint;
        }
        } catch (NullPointerException e) {
            // The exception is printed, not rethrown, so the marker keeps its previous position.
            e.printStackTrace();
        }
    }
    
    /**
     * Removes the selected points from the same index range that paint shows for the legend mode,
     * except that mode 0 checks every point while paint draws every fifth. Nothing is removed
     * while the legend item is disabled.
     */
    public final void erasePoints(MarkerRenderer selector, RegattaPanel view) {
        if (!legendItem.isEnabled()) return;
        switch(legendItem.getMode()) {
            case 0 : 
                eraseRange(selector, 0, course.getPointCount()-1, 1); break;
            case 1 : 
                eraseRange(selector, 0, course.getPointCount()-1, 1); break;
            case 2 :
                // Mode 2 works on a window of getPointCount() points on each side of the current
                // index, clamped to the track.
                eraseRange(selector, 
                    Math.max(currentIndex-view.getPointCount(),0),
                    Math.min(currentIndex+view.getPointCount(),
                        course.getPointCount()-1), 1); break;
            case 3 :
                // Mode 3 covers only the history, up to twice getPointCount() points before the
                // current index.
                eraseRange(selector, 
                    Math.max(currentIndex-view.getPointCount()*2,0),
                    currentIndex, 1); break;
        }       
    }
    
    /**
     * Each removal shifts later points down by one, so i is stepped back to test the new point at
     * the same index, and endIndex shrinks to keep the range on the same points. The memo is
     * dropped because its cached index may now be wrong. The loop stops once the track reports too
     * few points, and refresh runs once at the end rather than per point.
     */
    private void eraseRange(MarkerRenderer selector, int startIndex, int endIndex, int step) {
        for (int i=startIndex; i<=endIndex; i+=step) {
            ProjectedPoint pos = course.getPoint(i);
            if (selector.isVisible()) 
                if (selector.contains(pos)) {
                    trackData.removePoint(i,false);
                    if (trackData.tooFewPoints) break;
                    endIndex--; i--;
                    trackData.removeProperty("memoIndexAndRatio");
                }
        }
        // now that we've gone through we need to refresh
        trackData.refresh();          
    }
    
    /** 
     * Draws the visible part of the track according to the legend mode,
     * then the labels and the arrow of the marker.
     */
    public final void paint(Graphics2D g, Dimension d, RegattaPanel view, MarkerRenderer selector) {
        d.getWidth();
        d.getHeight();
        // Mode 0 draws every fifth segment of the whole track with no fading. Mode 1 draws every
        // segment unfaded. Mode 2 draws a window around the marker faded towards both ends. Mode 3
        // draws the connector, then the history up to the marker with older segments more faded.
        if (legendItem.isEnabled()) {
            g.setColor(trackData.color);
            switch(legendItem.getMode()) {
                case 0 : 
                    drawTrack(g, legendItem.getStyle(),
                        selector,
                        0, course.getPointCount()-1, 0,5, 3,view); break;
                case 1 : 
                    drawTrack(g, legendItem.getStyle(),
                        selector,
                        0, course.getPointCount()-1, 0,1, 3,view);
                    break;
                case 2 :
                    drawTrack(g, legendItem.getStyle(),
                        selector,
                        Math.max(currentIndex-view.getPointCount(),0),
                        Math.min(currentIndex+view.getPointCount(),
                            course.getPointCount()-1), 
                        currentIndex, 1, 0,view); break;
                case 3 :
                    drawConnector(g,view);
                    drawTrack(g, legendItem.getStyle(),
                        selector,
                        Math.max(currentIndex-view.getPointCount()*2,0),
                        currentIndex, 0, 1,1,view);
                    break;
            }          
            drawLabels(g,view);
            drawArrow(g,view);
        }
    }

    /**
     * The int is how much to fade, so the result's alpha is 255 minus it: 0 gives an opaque colour
     * and 200 gives alpha 55.
     */
    private static Color fadeColor(Color onto, int alpha) {
        int r = onto.getRed();
        int gr = onto.getGreen();
        int b = onto.getBlue();
        return new Color(r, gr, b, 255-alpha);
    }

    /**
     * Draws each segment from i to i+1 between startIndex and endIndex in steps of stepSize,
     * colouring, fading, highlighting and marking it by the rules below.
     */
    private void drawTrack(final Graphics2D g,
                           final int style,
                           final MarkerRenderer selector, 
                           final int startIndex, final int endIndex, 
                           final int centralIndex, // where faded is
                           final int stepSize, final int fadeBehavior,
                           final RegattaPanel view) {
        // With any other style the stroke is left as the caller set it.
        if (style == 1) g.setStroke(Styles.thinStroke);
        
        int alpha = 0;
        int totalSpan = endIndex-startIndex+1;
        Color myColor = null;
        TrackPoint pA;
        ColorScale2 cs = legendItem.getColorScale();
        
        // each step draws the segment from i to i+1, so it stops before endIndex
        for (int i=startIndex; i<endIndex; i+=stepSize) {
            switch(fadeBehavior) {
                // Fading grows with distance from centralIndex and stays below 250. With start 0,
                // end 10 and centre 5, maxSpan = 2*6 = 12, and i = 0 gives 500*5/12 = 208, so
                // alpha 47.
                case(0) : // central triangle
                    int maxSpan = 2*Math.max(
                        centralIndex-startIndex+1,
                        endIndex-centralIndex+1);
                    alpha = 500 * Math.abs(i-centralIndex)/maxSpan;
                    break;
                // Fading grows with distance from endIndex: with start 0 and end 9, i = 0 gives
                // 250*9/10 = 225, so older segments are faint and the newest nearly opaque.
                case(1) : // end part (fresh)
                    alpha = 250 * (endIndex-i)/totalSpan;break;
                case(2) : // start part (classic case for "history")
                    alpha = 250 * (i-startIndex)/totalSpan;break;
                case(3) : // none
                    alpha = 0;break; 
            }
            // With a colour scale the colour follows each point's speed times the constant;
            // otherwise the track colour is used, and both are faded the same way.
            if (legendItem.usesColorScale()) {
                pA = trackData.getPoint(i);
                myColor = fadeColor(cs.colorFor(pA.speed*1.9438444924406046),
                                    alpha);
            }
            else myColor = fadeColor(trackData.color, alpha);
            g.setColor(myColor);
            ProjectedPoint p1 = course.getPoint(i);
            ProjectedPoint p2 = course.getPoint(i+1);
            // Segments from trackData.lastSelected to trackData.selectedIndex get the thick
            // stroke, which is then set back to thin or medium according to the style.
            boolean toHighlight = (i >= trackData.lastSelected) && 
                                  (i <= trackData.selectedIndex);
            boolean isSame = false;
            if (view.getTimeStep() != -1) {
                // Angle between the point heading and the wind direction shifted by 90 degrees,
                // folded into 0..180.
                int ang = Math.abs((int)
                    (trackData.getPoint(i).heading - 
                    (Math.toDegrees(view.getWind().angle) - 90)));
                // Example: heading 30 with a wind angle of 0 gives 30-(-90) = 120. With a time
                // step of 118 the difference is 2, under 3, so the segment is drawn green.
                if (ang > 180) ang = 360 - ang;
                if ((Math.abs(ang - view.getTimeStep()) % 180) < 3) isSame = true;
            }
            // Also green when a range is set and both ends of the segment pass isWithinRange.
            if (isSame || (clock.isRangeSet() && 
                !(!clock.isWithinRange(trackData,trackData.getPoint(i).time.getTime()) || 
                  !clock.isWithinRange(trackData,trackData.getPoint(i+1).time.getTime())))) {
                // The green segment is drawn thin; afterwards stroke and colour are reset so the
                // next segment starts from the normal state.
                g.setStroke(Styles.thinStroke);
                g.setColor(fadeColor(Color.GREEN,alpha));
                g.draw(new Line2D.Double(
                    view.toScreenX(p1.getX(),p1.getY()), view.toScreenY(p1.getX(),p1.getY()), 
                    view.toScreenX(p2.getX(),p2.getY()), view.toScreenY(p2.getX(),p2.getY())));
                if (style == 1) g.setStroke(Styles.thinStroke);
                else g.setStroke(Styles.mediumStroke);
                g.setColor(myColor);
            } else {
               if (toHighlight) g.setStroke(Styles.thickStroke);
                g.draw(new Line2D.Double(
                    view.toScreenX(p1.getX(),p1.getY()), view.toScreenY(p1.getX(),p1.getY()), 
                    view.toScreenX(p2.getX(),p2.getY()), view.toScreenY(p2.getX(),p2.getY())));
               if (toHighlight) {
                  if (style==1) g.setStroke(Styles.thinStroke);
                  else g.setStroke(Styles.mediumStroke);
               }
            }
            // The selected point gets a green 10-pixel circle, filled at half opacity, and then
            // the composite and colour are restored.
            if (i == selectedIndex) {
                ProjectedPoint selPoint = course.getPoint(selectedIndex);
                g.setColor(Color.GREEN);
                g.drawOval(view.toScreenX(selPoint.getX(),selPoint.getY())-5, 
                    view.toScreenY(selPoint.getX(),selPoint.getY())-5,10,10);
                g.setComposite(Styles.alphaHalf);
                g.fillOval(view.toScreenX(selPoint.getX(),selPoint.getY())-5, 
                    view.toScreenY(selPoint.getX(),selPoint.getY())-5,10,10);
                g.setComposite(Styles.alphaOpaque);
                g.setColor(myColor);
            }
            // Segment starts that fall inside a visible selector are marked with a small square,
            // showing what erasePoints would remove.
            if (selector.isVisible() && selector.contains(p1)) {
                g.setColor(myColor);
                g.drawRect(view.toScreenX(p1.getX(), p1.getY())-2,
                           view.toScreenY(p1.getX(), p1.getY())-2,4,4);
            }
            // With markers on, each segment start gets a 6-pixel circle.
            if (legendItem.showMarkers()) {
                g.setColor(myColor);
                g.drawOval(view.toScreenX(p1.getX(), p1.getY())-3,
                           view.toScreenY(p1.getX(), p1.getY())-3,6,6);
            }
            
        }
    }

    /**
     * Returns the index of the point nearest to (x, y) in projected coordinates within the scan
     * radius, or -1 if none is close or the legend item is disabled. The ranges follow the modes,
     * but mode 2 scans a fixed 200 points on each side and mode 0 checks only every fifth point.
     */
    public final int nearestIndex(final double x, 
                                  final double y, 
                                  final double prec) {
        if (!legendItem.isEnabled()) return -1;
        switch(legendItem.getMode()) {
            case 0 :
                return scanNearest(0,course.getPointCount()-1,5,x,y,prec);
            case 1 :
                return scanNearest(0,course.getPointCount()-1,1,x,y,prec);
            case 2 :
                return scanNearest(
                    Math.max(currentIndex-200,0),
                    Math.min(currentIndex+200,course.getPointCount()-1),
                    1,x,y,prec);
            case 3 :
                return scanNearest(Math.max(currentIndex-panel.getPointCount()*2,0),
                    currentIndex, 1,x,y,prec);
        }
        return -1;
    }
    
    /**
     * The radius is prec times 6, and the last index of the range is never tested. A candidate
     * must beat the best so far strictly, so on a tie the earlier index stays. Example: with prec
     * 1 the radius is 6, and points at distances 4 and 5 give the one at 4.
     */
    private int scanNearest(int startIndex, int endIndex, int stepSize,
                             double x, double y, double prec) {
        int bestCandidate = -1;
        prec *= 6;
        ProjectedPoint cur;
        double curDistance = prec+1;
        double distance;
        for (int i=startIndex; i<endIndex; i+=stepSize) {
            cur = course.getPoint(i);
            double rx = (cur.getX() - x);
            double ry = (cur.getY() - y);
            distance = Math.sqrt(rx*rx+ry*ry);
            if ((distance <= prec) && (distance < curDistance)) {
                bestCandidate = i;
                curDistance = distance;
            }
        }
        return bestCandidate;        
    }

    /**
     * Bounds come from the projection's point buffer, so they cover the whole track and not only
     * the drawn range.
     */
    public final BoundingBox getBounds() {
        return course.getPointBuffer();
    }

    public final Object getSource() {
        return trackData;
    }

    /**
     * The constant 1000 is this painter's place in the drawing order among Drawables.
     */
    public final int getZOrder() {
        return 1000;
    }
  
    /**
     * Builds the enabled labels, then draws them in a rounded translucent box 15 pixels right of
     * the marker. The box is as wide as the widest label plus 6 and one line high per label.
     */
    private void drawLabels(Graphics2D g, RegattaPanel view) {
        g.setFont(panel.isBigDisplay() ? Styles.bigFont : Styles.smallFont);
        TrackPoint cp = trackData.getPoint(currentIndex);
        int x = view.toScreenX(markerPoint.getX(), markerPoint.getY());
        int y = view.toScreenY(markerPoint.getX(), markerPoint.getY());
        int lineHeight = g.getFontMetrics().getHeight();
        double ang;
        // In ortho mode a translucent 800-pixel line through the marker is drawn along the wind
        // angle plus the view rotation.
        if (panel.isOrtho()) {
            ang = view.getWind().angle+Math.PI+view.getRotation();
            double dx = 400*Math.cos(ang);
            double dy = 400*Math.sin(ang);
            g.setStroke(Styles.mediumStroke);
            g.setComposite(Styles.alphaHalf);
            g.setColor(trackData.color);
            g.draw(new Line2D.Double(x-dx,y-dy,x+dx,y+dy));
        }
        
        ArrayList displayLabels = new ArrayList();
        if (panel.isNameDisplay()) 
            displayLabels.add(trackData.name);
        if (panel.isKnotsDisplay()) 
            displayLabels.add(Messages.getString("speedDisplay")+
                              ": "+ 
                              Formats.decimalFormat.format(
                                  cp.speed*panel.getControls().speedUnitFactor)
                              + " " +panel.getControls().getSpeedUnit());
        if (panel.isDopplerDisplay()) 
            displayLabels.add(Messages.getString("dopplerSpeedDisplay")+
                              ": "+ 
                              Formats.decimalFormat.format(
                                  cp.dopplerSpeed*panel.getControls().speedUnitFactor)
                              + " " +panel.getControls().getSpeedUnit());
        if (panel.isAngleDisplay()) {
            // Angle to the wind folded into 0..180, as in drawTrack.
            int tmp = Math.abs((int)(cp.heading - 
                (Math.toDegrees(view.getWind().angle)-90)));
            if (tmp > 180) tmp = 360 - tmp;
            displayLabels.add(Messages.getString("angleDisplay")+
                              ": "+tmp+"°");
          }
        if (panel.isHeadingDisplay()) {
            // Heading plus 90, brought into 0..359: -120 gives -30 and then 330, and 300 gives 390
            // and then 30.
            int tmp = (int)(cp.heading + 90);
            if (tmp < 0) tmp = 360 + tmp;
            tmp = tmp%360;
            displayLabels.add(Messages.getString("headingDisplay")+": "+tmp+"°");
        }
        if (panel.isDistanceDisplay())
            displayLabels.add(Messages.getString("distanceDisplay")+
                              ": "+DistanceFormat.format(cp.distance));
        
        contest = (TrackSegmentIndex)trackData.getProperty("TrackContest");
        // A contest at index -1 shows nothing; otherwise the label reads completed on the last
        // segment, or the step numbered from 1.
        if (contest != null && contest.currentIndex >= 0) {
            if (contest.isLastSegment())
                displayLabels.add(Messages.getString("completed"));
            else displayLabels.add("Step:"+(contest.currentIndex+1));
        }
        if (displayLabels.size() > 0) {
           int maxStrLen = 0;
           for (int i=0; i<displayLabels.size(); i++) {
               maxStrLen = Math.max(maxStrLen,
                   (int)g.getFontMetrics().getStringBounds(
                       (String)displayLabels.get(i),g).getWidth());
           }
           g.setColor(trackData.color);
           g.setComposite(panel.isBigDisplay() ? 
               Styles.alphaMedium : Styles.alphaHalf);
           g.fillRoundRect(x+15-3,y-5,maxStrLen+6,
                           lineHeight * displayLabels.size() + 3, 10, 10);
           g.setColor(Color.BLACK);
           g.setComposite(Styles.alphaOpaque);
           for (int i=0; i<displayLabels.size(); i++) {
              g.drawString((String)displayLabels.get(i),
                           x+15, y + lineHeight * i + lineHeight - 5);
           }
        }
    }
    
    /**
     * Joins the marker to the point before it, bridging the gap between the history drawn up to
     * currentIndex and the interpolated marker. If a point is still null, nothing is drawn.
     */
    private void drawConnector(final Graphics2D g, RegattaPanel view) {
        try {
            Color cur;
            ColorScale2 cs = legendItem.getColorScale();
            double x1 = view.toScreenX(markerPoint.getX(), markerPoint.getY());
            double y1 = view.toScreenY(markerPoint.getX(), markerPoint.getY());
            double x2 = view.toScreenX(segmentStart.getX(), segmentStart.getY());
            double y2 = view.toScreenY(segmentStart.getX(), segmentStart.getY());
            if (legendItem.usesColorScale())
               cur = cs.colorFor(trackData.getPoint(currentIndex).speed*1.9438444924406046);
            else cur = trackData.color;
            g.setColor(cur);
            g.draw(new Line2D.Double(x1, y1, x2, y2));
        } catch (NullPointerException ex) {
        }
    }
    
    
    private void drawArrow(Graphics2D g, RegattaPanel view) {
        try {
        GeneralPath arrow = new GeneralPath();
        double x = view.toScreenX(markerPoint.getX(), markerPoint.getY());
        double y = view.toScreenY(markerPoint.getX(), markerPoint.getY());
        // The direction runs from the segment end back to its start, with y flipped for the
        // screen, and is then turned by the view rotation and made unit length.
        double dx = segmentStart.getX()-segmentEnd.getX(); 
        double dy = -(segmentStart.getY()-segmentEnd.getY());
        arrow.moveTo((float)x,(float)y);
        // compute rotation from north
        if (dx==0 && dy==0) dy=1;
        double rx = (dx)*view.getCos()-(dy)*view.getSin();
        double ry = (dx)*view.getSin()+(dy)*view.getCos();
        double dm = Math.sqrt(rx*rx+ry*ry);
        dx = rx/dm; dy = ry/dm;
        // The arrow tip is at the marker, with wings 18 pixels back and 9 to each side, and the
        // notch 12 pixels back, so the arrow points along the direction of travel.
        double x1 = -dy*9;
        double y1 = dx*9;
        double x2 = dy*9;
        double y2 = -dx*9;
        double px = x+dx*18;
        double py = y+dy*18;
        double px2 = x+dx*12;
        double py2 = y+dy*12;
        arrow.lineTo((float)(px+x1),(float)(py+y1));
        arrow.lineTo((float)px2,(float)py2);
        arrow.lineTo((float)(px+x2),(float)(py+y2));
        arrow.closePath();
        g.setStroke(Styles.mediumStroke); 
        g.setColor(trackData.color);
        g.draw(arrow);
        g.setColor(new Color(trackData.color.getRed(),trackData.color.getGreen(),
                              trackData.color.getBlue(),125));
        g.fill(arrow);
        g.setColor(trackData.color);
        // The enabled flag, which ContestList turns on for the leading track, adds a 45-pixel halo
        // around the marker.
        if (trackData.enabled) {
            double displ = 22d;
            g.setPaint(haloPaint);
            g.setStroke(thickStroke);
            g.setComposite(Styles.alphaLight);
            g.draw(new Ellipse2D.Double(x-displ,y-displ,45.0,45.0));
            g.setStroke(thinStroke);
        }
        } catch (NullPointerException e) {
        }
    }
    
        public final void onItemsAdded(TripleIntEvent ev) {}
        /**
         * Points removed from the projection make the cached index stale, so the memo is cleared
         * before seeking again to the last time.
         */
        public final void onItemsRemoved(TripleIntEvent ev) {
            clearMemo();
            seekTo(lastTime.getTime());
        }
        private void clearMemo() {
            trackData.removeProperty("memoIndexAndRatio");
        }
        public final void onItemsChanged(TripleIntEvent ev) {}
        public final void onItemsReloaded(TripleIntEvent ev) { }
        public final void onAllChanged(TripleIntEvent ev) { }

        /**
         * Stops receiving clock ticks; the painter can no longer follow the clock after this.
         */
        public final void onReset(AppEvent fr) {
            /* just detach */
            clock.removeTickListener(this);
        }
    
}
