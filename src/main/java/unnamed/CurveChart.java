/*
 * Abstract Swing panel that plots one numeric quantity per track against the playback timeline.
 * Subclasses supply the per-sample value, the chart label and each track's low and high bounds. In
 * full view the whole timeline spans the panel width, the curves are cached in a back buffer, and
 * an optional fisheye stretches time around the mouse. In focus view the current time sits at the
 * centre, scaled by a zoom slider. Pressing and dragging sets a range on the clock, for which
 * interval-weighted averages are computed and drawn. A background thread animates the fisheye
 * parameters when the mouse enters or leaves.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class CurveChart extends FpsPanel implements Runnable, ChangeListener, MarkListener, PlayerListener, MouseMotionListener, MouseListener, ActionListener, PanelListener
{
	/**
	 * One entry per track, at the same index as items, filled by computeAverages only while the
	 * clock has a range set. Painting reads entry k for track k.
	 */
	public ArrayList averages = new ArrayList();
	public ArrayList averageLabels = new ArrayList();
	
	public MapTileController host;
	public TrajectoryFrame selection;
	public PlaybackClock timeline;
	public ItemList trackList;
	public JToggleButton focusToggle;
	public JToggleButton eyeFishToggle;
	/**
	 * Pixels per millisecond in focus view, derived from the zoom slider by updateScale.
	 */
	public double timeScale;
	/**
	 * minValue and maxValue hold the union of every track's low and high bounds. They fix the
	 * vertical mapping in valueToPixel and pixelToValue and the grid extent.
	 */
	public double minValue;
	public double maxValue;
	public int mouseX;
	public boolean focusMode = false;
	private boolean dragging = false;
	/**
	 * Grid spacing in value units, recomputed by computeTickStep whenever the value range changes.
	 */
	private int tickStep;
	/**
	 * These Date objects are reused to hold cursor times and durations for formatting, so each
	 * paint does not allocate new ones.
	 */
	private Date cursorDate;
	private Date rangeDate;
	private Date highlightDate;
	private ArrayList items;
	public boolean hovering = false;
	public boolean cursorVisible = false;
	public long originTime;
	/**
	 * One Boolean per track, kept index-aligned with items and handed to the TrajectoryFrame,
	 * which edits it.
	 */
	private ArrayList visibleFlags;
	/**
	 * While false, the next updateMinValue or updateMaxValue call overwrites the bound instead of
	 * comparing against it.
	 */
	private boolean rangeValid = false;
	private int mouseY;
	/**
	 * Set by onChanged from the timeline duration. The animator blends the fine and step values
	 * into eyeFishOffset and eyeFishRadius.
	 */
	private double currentStep;
	private double currentFine;
	private double targetStep;
	private double targetFine;
	private double eyeFishRadius;
	private double eyeFishOffset;
	/**
	 * Runs from 0 to 16. animDirection is +1 while the mouse is inside and -1 after it leaves.
	 */
	private int animProgress = 0;
	private int animDirection;
	/**
	 * needsRedraw asks for the full-view curves to be drawn into the back buffer again.
	 * rebuildBuffer also reallocates the image at the current size.
	 */
	private boolean needsRedraw = true;
	private boolean rebuildBuffer = true;
	private boolean eyeFishEnabled = false;
	/**
	 * valueFormat keeps one fraction digit for the cursor readout; labelFormat keeps none.
	 */
	private static NumberFormat valueFormat;
	private static NumberFormat labelFormat;
	
	static
	{
		valueFormat = NumberFormat.getNumberInstance();
		valueFormat.setMaximumFractionDigits(1);
		labelFormat = NumberFormat.getNumberInstance();
		labelFormat.setMaximumFractionDigits(0);
	}
	
	private BufferedImage backBuffer;

	private Graphics2D backGraphics;
	
	/**
	 * Passing a null host means no host change listener is registered.
	 */
	public CurveChart(PainterPool pool, RaceData race, PlaybackClock timeline)
	{
		this(pool, race, timeline, null);
	}
	
	public CurveChart(PainterPool pool, RaceData race, PlaybackClock timeline, MapTileController host)
	{
		super(pool);
		this.host = host;
		hovering = false;
		cursorVisible = false;
		dragging = false;
		focusMode = false;
		rangeValid = false;
		needsRedraw = true;
		rebuildBuffer = true;
		this.timeline = timeline;
		// items is the same list object as trackList.items, so tracks added to the series show up
		// there.
		trackList = race.getSeries("track");
		cursorDate = new Date();
		rangeDate = new Date();
		highlightDate = new Date();
		items = trackList.items;
		visibleFlags = new ArrayList();
		
		// Every track starts visible.
		for(int i = 0; i < items.size(); i++)
		{
			visibleFlags.add(new Boolean(true));
		}
		
		selection = new TrajectoryFrame(this, trackList, visibleFlags);
		ParametersButton selectionButton = new ParametersButton(selection);
		addToZoneAt(selectionButton, 2, 2);
		
		// The initial focus state is read from the "focusedEnabled" preference, and
		// actionPerformed writes it back.
		focusToggle = new JToggleButton(Messages.getString("checkBoxFocused"), MainFrame.prefs.getBoolean("focusedEnabled", false));
		focusMode = focusToggle.isSelected();
		focusToggle.addActionListener(this);
		focusToggle.setOpaque(false);
		addToZoneAt(focusToggle, 2, 2);
		
		eyeFishEnabled = MainFrame.prefs.getBoolean("eyeFishEnabled", false);
		eyeFishToggle = new JToggleButton(Messages.getString("eyeFishEnabledButton"), eyeFishEnabled);
		eyeFishToggle.addActionListener(this);
		eyeFishToggle.setOpaque(false);
		// The fisheye toggle is offered only in full view, the zoom slider only in focus view.
		// applyFocusMode swaps them.
		if(!focusMode)
		{
			addToZoneAt(eyeFishToggle, 0, 2);
		}

		// The slider runs 15..65 with default 40. updateScale turns its value into timeScale.
		zoomSlider = new JSlider(15, 65, 40);
		zoomSlider.setOpaque(false);
		zoomSlider.setPreferredSize(new Dimension(90, 15));

		zoomSlider.addChangeListener(this);
		if(focusMode)
		{
			addToZoneAt(zoomSlider, 0, 1);
		}
		// This must come after the slider is created, because updateScale reads the slider's
		// value.
		updateScale();
		addMouseMotionListener(this);
		addMouseListener(this);

		// Each track widens minValue and maxValue; the first call sets both bounds outright.
		for(int k = 0; k < items.size(); k++)
		{
			includeItemRange((Track)items.get(k));
		}
		
		timeline.addChangeListener(this);
		timeline.addDataListener(this);
		timeline.addListener(this);
		// Seeds the fisheye animation targets from the timeline duration before any animation
		// starts.
		this.onChanged();

		selection.refreshModel();

		trackList.addChangeListener(this);
		trackList.addMarkListener(this);
		
		if(host != null)
		{
			host.addChangeListener(this);
		}
	}
	
	/**
	 * Rebuilds both average lists from scratch and leaves them empty when no range is set.
	 */
	public final void computeAverages()
	{
		averages.clear();
		averageLabels.clear();
		
		if(timeline.isRangeSet())
		{
			for(int k = 0; k < items.size(); k++)
			{
				Track line = (Track)items.get(k);
				// While replaying, each track is shifted by its own start, so all tracks share a
				// common zero. The range bounds are moved into the track's own time by subtracting
				// shift.
				long shift = timeline.isReplaying() ? -line.getStartMillis() : 0;
				double s = 0d;
				double w = 0d;
				double average;
				
				// Overlap test in the track's own time: the track must start no later than the
				// range end and end no earlier than the range start. A track outside the range
				// averages to 0.
				if(line.getStartMillis() <= timeline.getRangeMax() - shift &&
						line.getEnd().getTime() >= timeline.getRangeMin() - shift)
				{
					int min = line.indexAt(timeline.getRangeMin() - shift);
					int max = line.indexAt(timeline.getRangeMax() - shift);
					// weighted average over the selected range
					for(int i = min; i <= max; i ++)
					{
						w += line.getPoint(i).interval;
						s += sampleValue(line, i) * line.getPoint(i).interval;
					}
					// Each sample is weighted by its point's interval. Values 10 and 20 with
					// intervals 1 and 3 give (10 + 60) / 4 = 17.5.
					average = s / w;
				} else
				{
					average = 0d;
				}
				// Exactly one label and one value are added per track, which keeps index k aligned
				// with items for painting.
				averageLabels.add(Formats.decimalFormat.format(average));
				averages.add(new Double(average));
			}
		}	
	}
	
	/**
	 * A new range or time on the clock changes which samples fall inside the range, so the
	 * averages are recomputed.
	 */
	public final void onTimelineChanged(PlaybackClock source)
	{
		computeAverages();
		repaint();
	}
	
	public JSlider zoomSlider;
	
	/**
	 * The event source picks the work. A host change redoes range, averages and scale. A clock
	 * change during a drag moves the range end to the cursor. A slider change rescales. A track
	 * list change redoes range and averages.
	 */
	public void stateChanged(ChangeEvent evt)
	{
		if(evt.getSource() == host)
		{
			refreshRange();
			computeAverages();
			updateScale();
			needsRedraw = true;
			repaint();
		}
		if(evt.getSource() == timeline)
		{
			if(dragging)
			{
				timeline.setRangeEnd(cursorTime(), false);
			}
			repaint();
		} else if(evt.getSource() == zoomSlider)
		{
			updateScale();
			repaint();
		}
		if(evt.getSource() == trackList)
		{
			refreshRange();
			computeAverages();
			needsRedraw = true;
			repaint();
		}
	}
	
	private void updateScale()
	{
		// timeScale = 1.12^(value - 12) / 10000. The default 40 gives 1.12^28 ≈ 23.9, so about
		// 0.0024 px/ms or 2.4 px per second. At 65 it is about 0.04 px/ms; at 15 about 0.00014
		// px/ms.
		timeScale = Math.pow(1.12, zoomSlider.getValue() - 12) / 10000;
	}
	
	public final void onItemsAdded(TripleIntEvent evt)
	{
		// Flags are inserted at the new tracks' indices in ascending order, so each one lands
		// beside its track and later flags shift up.
		for(int i = evt.firstIndex; i <= evt.lastIndex; i++)
		{
			visibleFlags.add(i, new Boolean(true));
		}
		for(int k = evt.firstIndex; k <= evt.lastIndex; k++)
		{
			includeItemRange((Track)items.get(k));
		}
		selection.refreshModel();	
		repaint();
	}
	
	/**
	 * Marks the buffer for redraw, extends the value range with this track's bounds, then
	 * recomputes the grid step from the widened range.
	 */
	private void includeItemRange(Track line)
	{
		needsRedraw = true;

		updateMinValue(lowValueOf(line));
		
		updateMaxValue(highValueOf(line));
		
		rangeValid = true;
		tickStep = computeTickStep();
	}
	
	public abstract double sampleValue(Track line, int index);
	
	public abstract String getLabel();
	
	public abstract double lowValueOf(Track line);
	
	public abstract double highValueOf(Track line);
	
	/**
	 * When rangeValid is false, the value is taken as is. This is how refreshRange restarts the
	 * bounds.
	 */
	private void updateMinValue(double value)
	{
		if(!rangeValid || value < minValue)
		{
			minValue = value;
		}
	}

	private void updateMaxValue(double value)
	{
		if(!rangeValid || value > maxValue)
		{
			maxValue = value;
		}
	}

	/**
	 * Recomputes the value range from all current tracks. With no tracks, rangeValid stays false
	 * and the old bounds remain. rebuildBuffer forces a new back buffer on the next full-view
	 * paint.
	 */
	public final void refreshRange()
	{
		rangeValid = false;
		for(int i = 0; i < items.size(); i ++)
		{
			updateMinValue(lowValueOf((Track)items.get(i)));
			updateMaxValue(highValueOf((Track)items.get(i)));
			// The flag is set after the first track, so only the first track's bounds overwrite
			// and the rest only widen.
			rangeValid = true;
		}
		tickStep = computeTickStep();
		needsRedraw = true;
		rebuildBuffer = true;
		repaint();
	}

	public final void onItemsRemoved(TripleIntEvent evt)
	{
		// The index stays at evt.firstIndex because each removal shifts the later flags down. This
		// removes evt.lastIndex - evt.firstIndex + 1 entries.
		for(int i = evt.firstIndex; i <= evt.lastIndex; i ++)
		{
			visibleFlags.remove(evt.firstIndex);
		}
		selection.refreshModel();
		refreshRange();
	}
	
	public final void onItemsChanged(TripleIntEvent evt)
	{
	}

	public final void onItemsReloaded(TripleIntEvent evt)
	{
	}
	
	public final void onAllChanged(TripleIntEvent evt)
	{
		repaint();
	}

	/**
	 * Each toggle persists its state in the preferences. The fisheye flag takes effect on the next
	 * paint because applyEyeFish reads it.
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if(evt.getSource() == focusToggle)
		{
			MainFrame.prefs.putBoolean("focusedEnabled", focusToggle.isSelected());
			applyFocusMode();
		}
		if(evt.getSource() == eyeFishToggle)
		{
			MainFrame.prefs.putBoolean("eyeFishEnabled", eyeFishToggle.isSelected());
			eyeFishEnabled = eyeFishToggle.isSelected();
		}
	}
	
	/**
	 * Zone 0 holds either the zoom slider (focus view) or the fisheye toggle (full view), so it is
	 * cleared before one of them is added.
	 */
	public final void applyFocusMode()
	{
		focusMode = focusToggle.isSelected();
		needsRedraw = true;
		
		if(focusMode)
		{
			clearZone(0);
			addToZoneAt(zoomSlider, 0, 1);
		} else
		{
			clearZone(0);
			addToZoneAt(eyeFishToggle, 0, 2);
		}
		repaint();
	}
	
	public final void onReset(AppEvent evt)
	{
	}
	
	/**
	 * Synchronized on the same monitor the animator uses to update the fisheye fields, so one
	 * paint sees a consistent radius and offset. Nothing is drawn unless the panel is active and
	 * the clock is running.
	 */
	public final synchronized void paintContent(Graphics2D g)
	{
		super.paintContent(g);
		if(!active)
		{
			return;
		}
		if(!timeline.running)
		{	
			return;
		}

		getSize();

		if(focusMode)
		{
			paintFocusedView(g);
		} else
		{
			paintFullView(g);
		}

		// étiquette
		g.setFont(labelFont);
		// Centres the label at three quarters of the width. It is drawn first in black, then in
		// red one pixel up and left, giving a shadow.
		int x = 3 * this.width / 4 - g.getFontMetrics().stringWidth(getLabel()) / 2;
		int y = g.getFontMetrics().getHeight();
		g.setColor(Color.BLACK);
		g.drawString(getLabel(), x, y);
		g.setColor(Color.RED);
		g.drawString(getLabel(), x - 1, y - 1);
	}
	
	/**
	 * The current time is fixed at the horizontal centre: x = width/2 + (pointTime + shift - now)
	 * * timeScale. At the default scale, a point 10 s ahead lands about 24 px right of centre. For
	 * each visible track, the curve is walked forward until it passes the right edge, then
	 * backward until it passes the left edge.
	 */
	public final void paintFocusedView(Graphics2D g)
	{
		drawGrid(g);
		drawCursorValue(g);
		for(int k = 0; k < Math.min(visibleFlags.size(), items.size()); k++)
		{
			if(((Boolean)visibleFlags.get(k)).booleanValue())
			{
				Track line = (Track)items.get(k);
				
				g.setColor(line.color);
				long shift = timeline.isReplaying() ? -line.getStartMillis() : 0;

				// The start point is looked up in the track's own time, so the shift is removed
				// before calling indexAt.
				int startIndex = line.indexAt(new Date(timeline.getCurrentTime().getTime() - shift));
				// originTime is kept for cursorTime and the cursor marker, which invert the same
				// mapping.
				originTime = timeline.getCurrentTime().getTime();

				GeneralPath path = new GeneralPath();
				int x = this.width / 2 + (int)((line.getPoint(startIndex).time.getTime() + shift - originTime) * timeScale);
				double y = valueToPixel(sampleValue(line, startIndex));
				path.moveTo(x, (float)y);

				int lastX = x;
				
				int nextX;
				for(int i = startIndex; i < line.getPointCount(); i++)
				{
					nextX = this.width / 2 + (int)((line.getPoint(i).time.getTime() + shift - originTime) * timeScale);
					double v = sampleValue(line, i);
					// paintSegment gets the pixel span from the previous point to this one before
					// the path is extended.
					paintSegment(line, i, g, lastX, nextX);
					lastX = nextX;
					path.lineTo(lastX, (float)valueToPixel(v));
					if(lastX > this.width)
					{
						break;
					}
				}
				// Restarts a subpath at the start point so the backward walk does not join onto
				// the forward walk's end.
				path.moveTo(x, (float)y);
				lastX = x;
				for(int i = startIndex; i >= 0; i--)
				{
					nextX = this.width / 2 + (int)((line.getPoint(i).time.getTime() + shift - originTime) * timeScale);
					double v = sampleValue(line, i);
					paintSegment(line, i, g, lastX, nextX);
					lastX = nextX;
					path.lineTo(lastX, (float)valueToPixel(v));
					if(lastX < 0)
					{
						break;
					}
				}
				g.draw(path);
			}
		}
	
		g.setColor(Color.GREEN);
		g.drawLine(this.width / 2, 0, this.width / 2, height);
		g.drawString("" + timeline.getCurrentText(), this.width / 2, 22);
		if(this.cursorVisible)
		{
			// Inverts the centre mapping: time = originTime + (mouseX - width/2) / timeScale. The
			// red cursor appears only when that time is not before the timeline start.
			long st = (long)(originTime + (mouseX - this.width / 2) / timeScale);
			if(st >= timeline.getStart().getTime())
			{
				g.setColor(Color.RED);
				g.drawLine(mouseX, 0, mouseX, height);	
				cursorDate.setTime(st);
				g.drawString("" + (TimeFormat.formatClock(timeline.clampDate(cursorDate).getTime())), mouseX, 35);
			}
		}
		if(timeline.isRangeSet())
		{	
			// The range ends are mapped without any per-track shift. Here y is the right end's x
			// coordinate, not a vertical position.
			int x = this.width / 2 + (int)((timeline.getRangeMin() - originTime) * timeScale);
			int y = this.width / 2 + (int)((timeline.getRangeMax() + -originTime) * timeScale);
			// rangeDate holds a duration in milliseconds, not a moment, and is formatted as a
			// clock reading.
			rangeDate.setTime(timeline.getRangeMax() - timeline.getRangeMin());
			g.setColor(Color.BLACK);
			g.drawString("" + (TimeFormat.formatClock(rangeDate.getTime())), (x + y) / 2 - 25, height - 10);				
			drawBracket(g, x, y, height - 6);
			g.setColor(Color.GREEN);
			g.setComposite(Styles.alphaLight);
			g.fillRect(x, 0, y - x + 1, height);
			g.setComposite(Styles.alphaOpaque);
			for(int k = 0; k < items.size(); k++)
			{
				Track line = (Track)items.get(k);
				g.setColor(line.color);
				double v = ((Double)averages.get(k)).doubleValue();
				g.draw(new Line2D.Double(x, valueToPixel(v), y, valueToPixel(v)));
				g.setFont(Styles.mediumFont);
				String label = line.name + " " + Messages.getString("AVG") + "=" + averageLabels.get(k);
				Rectangle2D r = g.getFontMetrics().getStringBounds(label, g);
				g.setComposite(Styles.alphaMedium);
				int rw = (int)r.getWidth() + 4;
				int rh = (int)r.getHeight() + 4;
				// Keeps the average label box inside the panel: at most width - rw - 1 and at
				// least 0. Boxes stack 25 px apart per track.
				int boxX = Math.max(Math.min(x, this.width - rw - 1), 0);
				g.fillRoundRect(boxX, 25 + 25 * k, rw + 3, rh, 10, 10);
				g.setColor(Color.BLACK);
				g.setComposite(Styles.alphaOpaque);
				g.drawString(label, boxX + 5, 25 * k + 40);
			}
		}

		// The orange bracket marks the clock's startTime..endTime span, independent of the
		// selected range.
		if(timeline.timesSet)
		{
			g.setColor(Color.ORANGE);				
			int x = this.width / 2 + (int)((timeline.startTime - originTime) * timeScale);
			int y = this.width / 2 + (int)((timeline.endTime + -originTime) * timeScale);
			highlightDate.setTime(timeline.endTime - timeline.startTime);
			g.drawString("" + TimeFormat.formatDuration(highlightDate.getTime()), (x + y) / 2 - 25, height - 10);				
			drawBracket(g, x, y, height - 6);
			g.setComposite(Styles.alphaLight);
			g.fillRect(x, 0, y - x + 1, height);
			g.setComposite(Styles.alphaOpaque);
		}
	}
	
	/**
	 * Hook called for every drawn point with the pixel span since the previous point. This class
	 * draws nothing here; subclasses can override it to add per-segment drawing.
	 */
	public void paintSegment(Track line, int k, Graphics2D g, int lastX, int x)
	{
	}
	
	// horizontal line with arrow heads at both ends
	private static void drawBracket(Graphics2D g, int x, int y, int s)
	{
		g.drawLine(x, s, y, s);
		// x and y are the two horizontal ends, and s is the vertical position. Above 20 px the
		// arrowheads point inward; on a narrower span m is -1 and they point outward.
		int m = y - x > 20 ? 1 : -1;
		g.drawLine(x, s, x + 5 * m, s - 5);				
		g.drawLine(x, s, x + 5 * m, s + 5);
		g.drawLine(y, s, y - 5 * m, s - 5);				
		g.drawLine(y, s, y - 5 * m, s + 5);
	}
	
	// peinture standard
	public final void paintFullView(Graphics2D g)
	{
		// st is the time under the mouse and m is pixels per millisecond. With a duration of
		// 600000 ms and a width of 600, m = 1/1000 and mouseX 300 gives st = start + 300000.
		long st = timeline.getStart().getTime() + timeline.getDuration() * mouseX / this.width;
		double m = 1.0d / (timeline.getDuration() / this.width);
		// Curves are redrawn into the back buffer only when flagged. Otherwise the cached image is
		// blitted and just the overlays are drawn again.
		if(needsRedraw)
		{
			needsRedraw = false;
			if(rebuildBuffer)
			{
				// The image is reallocated only when rebuildBuffer is set, as after a relayout or
				// refreshRange.
				backBuffer = (BufferedImage)createImage(this.width, height);
				backGraphics = backBuffer.createGraphics();
				rebuildBuffer = false;
			}
			backGraphics.setBackground(new Color(250, 250, 250));
			backGraphics.clearRect(0, 0, this.width, height);
			drawGrid(backGraphics);
			if(visibleFlags == null)
			{
				return;
			}
			for(int q = 0; q < visibleFlags.size(); q++)
			{
				if(((Boolean)visibleFlags.get(q)).booleanValue())
				{
					Track line = (Track)items.get(q);
					backGraphics.setColor(line.color);
					long shift = timeline.isReplaying() ? -line.getStartMillis() : 0;
					
					// point initial
					int startIndex = findIndexAtTime(0, 1, st - shift, line);
					GeneralPath path = new GeneralPath();
					int startX = -1;
					double startY = -1;
					try
					{
						// Without the fisheye this is mouseX + (time - st) * m, which simplifies
						// to (time - start) * m, the plain linear mapping. With the fisheye, times
						// near the cursor are spread apart.
						startX = (int)(mouseX + applyEyeFish(line.getPoint(startIndex).time.getTime() + shift - st) * m);
						startY = valueToPixel(sampleValue(line, startIndex));

						path.moveTo(startX, (float)startY);
						int lastX = startX;
						for(int k = startIndex; k < line.getPointCount(); k++)
						{
							long pointTime = line.getPoint(k).time.getTime() + shift;
							long t = pointTime - st;
							int nextX = (int)(mouseX + applyEyeFish(t) * m);
							double nextY = sampleValue(line, k);
							paintSegment(line, k, backGraphics, lastX, nextX);
							lastX = nextX;
							path.lineTo(lastX, (float)valueToPixel(nextY));
							if(lastX > this.width)
							{
								break;
							}
						}
					} catch(IndexOutOfBoundsException ex)
					{
					}
					try
					{
						// à gauche
						path.moveTo(startX, (float)startY);
						int lastX = startX;
						for(int gk = startIndex; gk >= 0; gk--)
						{							
							long pointTime = line.getPoint(gk).time.getTime() + shift;
							long t = pointTime - st;
							int nextX = (int)(mouseX + applyEyeFish(t) * m);
							double nextY = sampleValue(line, gk);
							paintSegment(line, gk, backGraphics, lastX, nextX);
							lastX = nextX;
							path.lineTo(lastX, (float)valueToPixel(nextY));
							if(lastX < 0)
							{
								break;
							}
						}
					} catch(IndexOutOfBoundsException ex)
					{
					}
					backGraphics.draw(path);
				}
			}
		}
		// Overlays such as the cursor, the current time and the range are drawn over the cached
		// curves on every paint.
		g.drawImage(backBuffer, 0, 0, this);
		drawCursorValue(g);
		
		int x;
		// While hovering, the current-time marker goes through the same fisheye mapping as the
		// curves, so it stays on them. Otherwise it uses the linear mapping.
		if(hovering)
		{
			g.setColor(Color.RED);
			g.drawLine(mouseX, 0, mouseX, height);	
			cursorDate.setTime(st);
			g.drawString("" + (TimeFormat.formatClock(timeline.clampDate(cursorDate).getTime())), mouseX, 35);
			long t = timeline.getCurrentTime().getTime() - st;
			x = (int)(mouseX + applyEyeFish(t) * m);
		} else
		{
			x = (int)((timeline.getCurrentTime().getTime() - timeline.getStart().getTime()) * m);
		}
		g.setColor(Color.GREEN);
		g.drawString("" + (TimeFormat.formatClock(timeline.getDisplayTime().getTime())), x, 22);
		g.drawLine(x, 0, x, height);
		if(timeline.isRangeSet())
		{	
			int start, end;
			// The range ends follow the same mapping choice as the current-time marker, so the
			// bracket lines up with the curves.
			if(hovering)
			{
				start = (int)(mouseX + applyEyeFish(timeline.getRangeMin() - st) * m);
				end = (int)(mouseX + applyEyeFish(timeline.getRangeMax() - st) * m);
				
			} else
			{
				start = (int)((timeline.getRangeMin() - timeline.getStart().getTime()) * m);
				end = (int)((timeline.getRangeMax() - timeline.getStart().getTime()) * m);
			}
			rangeDate.setTime(timeline.getRangeMax() - timeline.getRangeMin());
			g.setColor(Color.BLACK);
			g.drawString("" + TimeFormat.formatDuration(rangeDate.getTime()), (start + end) / 2 - 25, height - 10);				
			drawBracket(g, start, end, height - 6);
			g.setColor(Color.GREEN);
			g.setComposite(Styles.alphaLight);
			g.fillRect(start, 0, end - start, height);
			g.setComposite(Styles.alphaOpaque);
			for(int k = 0; k < items.size(); k++)
			{
				Track line = (Track)items.get(k);
				g.setColor(line.color);
				double v = ((Double)averages.get(k)).doubleValue();
				g.draw(new Line2D.Double(start, valueToPixel(v), end, valueToPixel(v)));
				g.setFont(Styles.mediumFont);
				String label = line.name + " " + Messages.getString("AVG") + "=" + (averages.get(k) == null ? "?" : averageLabels.get(k));
				Rectangle2D r = g.getFontMetrics().getStringBounds(label, g);
				g.setComposite(Styles.alphaMedium);
				int rw = (int)r.getWidth() + 4;
				int rh = (int)r.getHeight() + 4;
				int boxX = Math.max(Math.min(start, this.width - rw - 1), 0);
				g.fillRoundRect(boxX, 25 + 25 * k, rw + 3, rh, 10, 10);
				g.setColor(Color.BLACK);
				g.setComposite(Styles.alphaOpaque);
				g.drawString(label, boxX + 5, 25 * k + 40);
			}
		}
		if(timeline.timesSet)
		{
			g.setColor(Color.ORANGE);				
			int start;
			int end;
			if(hovering)
			{
				start = (int)(mouseX + applyEyeFish(timeline.startTime - st) * m);
				end = (int)(mouseX + applyEyeFish(timeline.endTime - st) * m);
			} else
			{
				start = (int)((timeline.startTime - timeline.getStart().getTime()) * m);
				end = (int)((timeline.endTime - timeline.getStart().getTime()) * m);
			}
			rangeDate.setTime(timeline.endTime - timeline.startTime);
			g.drawString("" + TimeFormat.formatDuration(rangeDate.getTime()), (start + end) / 2 - 25, height - 10);				
			drawBracket(g, start, end, height - 6);
			g.setComposite(Styles.alphaLight);
			g.fillRect(start, 0, end - start, height);
			g.setComposite(Styles.alphaOpaque);
		}
	}
	
	/**
	 * Linear scan from startIndex that returns the first index whose time is at or after v. If
	 * there is none, it returns the last index, or -1 for a track with no points. This class calls
	 * it with dir 1.
	 */
	public static int findIndexAtTime(int startIndex, int dir, long v, Track line)
	{
		for(int k = startIndex; k < line.getPointCount(); k += dir)
		{
			if(line.getPoint(k).time.getTime() >= v)
			{
				return k;
			}
		}
		return line.getPointCount() - 1;
	}
	
	/**
	 * The fisheye offset animates from targetFine to targetStep and the radius from currentFine to
	 * currentStep. A duration of 600000 ms gives a step of 100000, a fine value of 1000, and
	 * current values of about 9091 and 91.
	 */
	public final void onChanged()
	{
		needsRedraw = true;
		targetStep = timeline.getDuration() / 6;
		targetFine = targetStep / 100;
		currentStep = targetStep / 11d;
		currentFine = targetFine / 11d;
		repaint();
	}

	/**
	 * With the fisheye on, the curves depend on mouseX, so the buffer must be redrawn; otherwise
	 * only the overlays change.
	 */
	public void mouseMoved(java.awt.event.MouseEvent e)
	{
		hovering = true;
		cursorVisible = true;
		mouseX = e.getX();
		mouseY = e.getY();
		if(eyeFishEnabled)
		{
			needsRedraw = true;
		}
		repaint();
	}

	public final void relayout()
	{
		// Resets the cursor and forces a buffer of the current size on the next full-view paint.
		mouseX = 0;
		
		needsRedraw = true;
		rebuildBuffer = true;
		repaint();
	}
	
	public void mouseDragged(java.awt.event.MouseEvent e)
	{
		needsRedraw = true;
		dragging = true;
		mouseY = e.getY();
		// Clamps mouseX to 0..width, so the dragged range end maps to a time inside the timeline.
		if(e.getX() < 0)
		{
			mouseX = 0;	
		} else if(e.getX() > this.width)
		{
			mouseX = this.width;
		} else
		{
			mouseX = e.getX();
		}
		hovering = true;
		cursorVisible = true;
		
		timeline.setRangeEndNotify(cursorTime());
		repaint();
	}

	public void mousePressed(MouseEvent e)
	{
		// A press starts a fresh range at the cursor time. Dragging moves its end, and release
		// clears the dragging flag.
		timeline.clearRange();
		timeline.setRangeStart(cursorTime());
		repaint();
	}
	
	private long cursorTime()
	{
		// Focus view inverts the centre mapping and clamps the result to the timeline start and
		// end. Full view uses start + duration * mouseX / width; at mouseX = width this is the
		// end.
		if(focusMode)
		{
			if((long)(originTime + (mouseX - this.width / 2) / timeScale) < timeline.getStart().getTime())
			{
				return timeline.getStart().getTime(); 
			} else
			if((long)(originTime + (mouseX - this.width / 2) / timeScale) > timeline.getEnd().getTime())
			{
				return timeline.getEnd().getTime();
			}
			
			return (long)(originTime + (mouseX - this.width / 2) / timeScale);
		} else
		{
			return timeline.getStart().getTime() + timeline.getDuration() * mouseX / this.width;
		}
	}
	
	public void mouseClicked(MouseEvent e)
	{
		if(focusMode)
		{
			timeline.setTime(cursorTime());
		} else
		{
			// Same linear time as cursorTime's full-view branch.
			timeline.setTime(timeline.getStart().getTime() + timeline.getDuration() * mouseX / this.width);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		dragging = false;
	}

	public void mouseEntered(MouseEvent e)
	{
		hovering = true;
		cursorVisible = true;
		// Entering runs the animation toward 16, which widens the fisheye. Leaving runs it back to
		// 0, where run clears hovering and resets mouseX.
		animDirection = 1;
		startAnimation();

		repaint();
	}

	public void mouseExited(MouseEvent e)
	{
		cursorVisible = false;
		needsRedraw = true;
		animDirection = -1;
		startAnimation();
		repaint();
	}
	
	// fisheye distortion of the time axis around the cursor
	public final double applyEyeFish(double t)
	{
		// For t >= 0 the result is (1 - e^(-t/R)) * (offset + t). Near zero it grows roughly as
		// t*offset/R, spreading points beside the cursor. Far away it tends to t + offset. With R
		// = offset = 1000, t = 1000 gives about 1264. Negative t mirrors this, and t = 0 stays 0,
		// so the point under the cursor keeps mouseX.
		if((hovering && eyeFishEnabled))
		{
			if(t >= 0)
			{
				return (1 - Math.exp(-t / eyeFishRadius)) * (eyeFishOffset + t);
			} else
			{
				return (1 - Math.exp(t / eyeFishRadius)) * (-eyeFishOffset + t);	
			}
		} else
		{
			return t;
		}
	}
	
	public static double getUnitScale()
	{
		// Divisor applied to values in the grid and the cursor readout; at 1 it leaves them
		// unchanged.
		return 1d;
	}

	// grid spacing chosen from the value range
	private int computeTickStep()
	{
		// Uses the whole-unit span of the value range. A range of 0 to 180 gives q = 180, which
		// falls under 250, so grid lines are 25 apart.
		int q = (int)((maxValue - minValue) / getUnitScale());
		if(q <= 15)
		{
			return 1;
		}
		if(q <= 20)
		{
			return 2;
		}
		if(q <= 50)
		{
			return 5;
		}
		if(q <= 100)
		{
			return 10;
		}
		if(q <= 250)
		{
			return 25;
		}
		if(q <= 500)
		{
			return 50;
		}
		if(q <= 1000)
		{
			return 100;
		}
		if(q <= 5000)
		{
			return 500;
		}
		if(q <= 10000)
		{
			return 1000;
		}
		if(q <= 50000)
		{
			return 5000;
		}
		if(q <= 100000)
		{
			return 10000;
		}
		if(q <= 500000)
		{
			return 50000;
		}
		if(q <= 1000000)
		{
			return 100000;
		}
		if(q <= 5000000)
		{
			return 500000;
		}
		if(q <= 10000000)
		{
			return 1000000;
		}
		if(q <= 50000000)
		{
			return 5000000;
		}
		return 10000000;
	}
	
	private void drawGrid(Graphics2D g)
	{
		g.setColor(Color.LIGHT_GRAY);
		// The loop runs one step beyond each end of the range, so lines still cover the bounds
		// when the (int) truncation cuts toward zero. Labels are placed just right of the centre.
		for(int k = (int)(minValue / (tickStep * getUnitScale())) - 1;
			k <=  (int)(maxValue / (tickStep * getUnitScale())) + 1; k++)
		{
			double y = valueToPixel(k * tickStep * getUnitScale());
			g.draw(new Line2D.Double(0, y, this.width, y));
			g.drawString("" + (k * tickStep), this.width / 2 + 2, (int)y);
		}
	}
	
	private void drawCursorValue(Graphics2D g)
	{
		if(cursorVisible)
		{
			g.setColor(Color.GRAY);
			// The readout converts the mouse height back into a value with pixelToValue, the
			// inverse of valueToPixel.
			double value = pixelToValue(mouseY) / getUnitScale();
			g.draw(new Line2D.Double(0, mouseY, this.width, mouseY));
			g.drawString("" + valueFormat.format(value), mouseX + 2, mouseY);
		}
	}
	
	public final double valueToPixel(double value)
	{
		// Leaves an 8 px margin at top and bottom: minValue maps to height - 8 and maxValue to 8.
		// With height 216 and range 0..100, vZoom is 2 px per unit and 50 maps to 108.
		double vZoom = (double)(height - 16) / (maxValue - minValue);
		return height - (8 + (value - minValue) * vZoom);
	}
	
	public final double pixelToValue(int pixel)
	{
		double vZoom = (double)(height - 16) / (maxValue - minValue);
		// Inverse of valueToPixel: pixel 108 at height 216 with range 0..100 gives back 50.
		return ((height - pixel - 8) / vZoom) + minValue;
	}

	public void run()
	{
		// Ticks every 25 ms. While paused, the thread waits on the panel's monitor until
		// startAnimation clears the flag and notifies. Each tick blends the fine and step values
		// by animProgress / 16; at progress 8 each parameter is halfway.
		while(true) 
		{
			try
			{
				Thread.sleep(25);
				if( paused ) 
				{
					synchronized(this){
						while( paused ) 
						{
							wait();
						}
					}
				}
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			synchronized (this)
			{
				eyeFishOffset = (targetFine * (16 - animProgress) + targetStep * animProgress) / 16d;
				eyeFishRadius = (currentFine * (16 - animProgress) + currentStep * animProgress) / 16d;
				animProgress += animDirection;
				// The clamp keeps progress inside 0..16 and parks the thread, under the monitor, so a
				// startAnimation that runs meanwhile sees the pause and wakes the thread with notify.
				if(animProgress >= 16)
				{
					animProgress = 16;
					requestPause();
				}
				if(animProgress <= 0)
				{
					animProgress = 0;
					mouseX = 0;
					hovering = false;
				
					requestPause();
				}
			}
			
			// A repaint follows every tick, including the one that reaches an end, so the final
			// fisheye state is drawn.
			needsRedraw = true;

			repaint();
		}
	}
	
	/**
	 * Volatile because run reads it before taking the monitor.
	 */
	private volatile boolean paused;
	
	/**
	 * Creates and starts the animator on first use. Afterward it only wakes the thread if it is
	 * parked; it is synchronized so notify holds the monitor run waits on.
	 */
	public final synchronized void startAnimation()
	{
		if(animator == null)
		{
			animator = new Thread(this);
			paused = false;
			animator.start();
		} else
		{
			if(paused)
			{
				paused = false;
				notify();
			}
		}
	}
	
	public final void requestPause()
	{
		paused = true;
	}
	
	/**
	 * Null until the mouse first enters or leaves the panel.
	 */
	private Thread animator;
	
	public final void requestRepaint()
	{
		needsRedraw = true;
		repaint();
	}

	/**
	 * A visible flag changed in the selection window: the curves are drawn again.
	 */
	public final void onModelChanged()
	{
		// The selection window edits visibleFlags directly, so only a buffer redraw is needed
		// here.
		requestRepaint();
	}

	/**
	 * Plain 10 pt font used for the chart label drawn in paintContent.
	 */
	public final static Font labelFont = new Font(null, Font.PLAIN, 10);
}
