package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import javax.swing.event.ChangeEvent;

/**
 * Polar plot of each run's speed by heading, from the run's heading histogram (speedStats): the
 * mean speed of each whole degree or, for the "max" variant, its maximum. The plot is turned by
 * the wind rotation so that the upwind heading points up; a dot marks each run's current heading
 * and speed.
 */
public final class PolarPlot extends CachedLayer
{
	private static final double KNOTS = 1.9438444924406046; // m/s to knots
	// ring spacings in knots; the first one giving at most 6 rings is used
	private static final int[] ringSteps = {1, 2, 5, 10, 20, 50, 100};

	private SliderModel rotation;
	private boolean showMaxima;

	// centre, radius and pixels per m/s of the last drawn base
	private int centerX;
	private int centerY;
	private double scale;

	public PolarPlot(PainterPool pool, RaceData data, PlaybackClock clock, boolean showMaxima)
	{
		super(pool, data, clock);
		this.showMaxima = showMaxima;
		this.rotation = data.rotation;
		this.rotation.addChangeListener(this);
	}

	/**
	 * Speeds (m/s) drawn for the run: the smoothed means or maxima per degree.
	 */
	private float[] valuesOf(Track run)
	{
		return showMaxima ? run.speedStats.maxima : run.speedStats.averages;
	}

	/**
	 * Screen angle of a heading in degrees, turned so that the upwind heading (rotation - 90
	 * degrees, where the vmg is largest) points up.
	 */
	private double screenAngle(double heading)
	{
		// rotation.angle is in radians. Screen y grows downwards, so larger angles turn clockwise.
		return Math.toRadians(heading) - rotation.angle;
	}

	public void paintTrackBase(Graphics2D g)
	{
		g.setColor(new Color(250, 250, 250));
		g.fillRect(0, 0, this.width, this.height);

		centerX = this.width / 2;
		centerY = this.height / 2;
		// Ten pixels of margin: a 300 by 200 panel gives a radius of 90.
		int radius = Math.min(this.width, this.height) / 2 - 10;

		// the largest speed of the visible runs sets the scale
		double maxSpeed = 0;
		// A run that has no visibility flag yet is skipped.
		for (int i = 0; i < Math.min(runs.size(), runVisibility.size()); i++)
		{
			if (((Boolean) runVisibility.get(i)).booleanValue())
			{
				Track run = (Track) runs.get(i);
				float[] v = valuesOf(run);
				for (int d = 0; d < 360; d++)
				{
					if (run.speedStats.counts[d] > 0)
					{
						maxSpeed = Math.max(maxSpeed, v[d]);
					}
				}
			}
		}
		// Zero when no visible run has a sampled degree; curves and dots are then not drawn.
		scale = maxSpeed > 0 ? radius / maxSpeed : 0;

		// spokes every 30 degrees, the upwind axis (vertical) darker
		g.setColor(Color.LIGHT_GRAY);
		// The spokes stay fixed on screen; only the curves and dots are turned.
		for (int a = 0; a < 360; a += 30)
		{
			double t = Math.toRadians(a);
			g.draw(new Line2D.Double(centerX, centerY, centerX + radius * Math.cos(t), centerY + radius * Math.sin(t)));
		}
		g.setColor(Color.GRAY);
		g.drawLine(centerX, centerY - radius, centerX, centerY + radius);

		// speed rings, in knots
		if (scale > 0)
		{
			double maxKnots = maxSpeed * KNOTS;
			int step = ringSteps[ringSteps.length - 1];
			for (int k = 0; k < ringSteps.length; k++)
			{
				// Example: a top speed of 7 m/s is 13.6 kn; steps 1 and 2 give more than 6 rings,
				// so step 5 is used, with rings at 5 and 10 kn. Above 600 kn the step stays 100.
				if (maxKnots / ringSteps[k] <= 6)
				{
					step = ringSteps[k];
					break;
				}
			}
			g.setFont(Styles.smallFont);
			for (int kn = step; kn / KNOTS * scale <= radius; kn += step)
			{
				double r = kn / KNOTS * scale;
				g.setColor(Color.LIGHT_GRAY);
				g.draw(new Ellipse2D.Double(centerX - r, centerY - r, 2 * r, 2 * r));
				g.setColor(Color.GRAY);
				g.drawString(kn + " kn", centerX + 2, (int) (centerY - r) - 2);
			}
		}

		// title
		String label = Messages.getString(showMaxima ? "polarPlotMax" : "polarPlot");
		g.setFont(CurveChart.labelFont);
		int x = 3 * this.width / 4 - g.getFontMetrics().stringWidth(label) / 2;
		int y = g.getFontMetrics().getHeight();
		// Black first, then red one pixel up and to the left, as a shadow.
		g.setColor(Color.BLACK);
		g.drawString(label, x, y);
		g.setColor(Color.RED);
		g.drawString(label, x - 1, y - 1);
	}

	/**
	 * Closed curve through the speed of every degree that has samples, in the run's colour.
	 */
	public void paintRun(Graphics2D g, Track run)
	{
		if (scale <= 0)
		{
			return;
		}
		float[] v = valuesOf(run);
		GeneralPath path = new GeneralPath();
		boolean first = true;
		for (int d = 0; d < 360; d++)
		{
			if (run.speedStats.counts[d] > 0)
			{
				double r = v[d] * scale;
				double t = screenAngle(d);
				float px = (float) (centerX + r * Math.cos(t));
				float py = (float) (centerY + r * Math.sin(t));
				if (first)
				{
					path.moveTo(px, py);
					first = false;
				}
				else
				{
					// Unsampled degrees are bridged by a straight line between their sampled
					// neighbours.
					path.lineTo(px, py);
				}
			}
		}
		if (first)
		{
			return;
		}
		path.closePath();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacitySlider.getValue() / 100f));
		g.draw(path);
		g.setComposite(Styles.alphaOpaque);
	}

	/**
	 * Dot at the run's heading and speed at the clock's current time.
	 */
	public void drawItem(Graphics2D g, Track run)
	{
		// At least two points are needed, as the point after currentIndex is read.
		if (scale <= 0 || run.getPointCount() < 2)
		{
			return;
		}
		updateIndexAndRatio(run, timeSource.getCurrentTime().getTime());
		TrackPoint a = run.getPoint(currentIndex);
		TrackPoint b = run.getPoint(currentIndex + 1);
		// Linear between the two points: 4 and 6 m/s at fraction 0.25 give 4.5 m/s.
		double speed = a.speed + (b.speed - a.speed) * currentFraction;
		// headings wrap at +-180 degrees, so the nearer point's heading is used
		double heading = currentFraction < 0.5 ? a.heading : b.heading;
		double r = speed * scale;
		double t = screenAngle(heading);
		double px = centerX + r * Math.cos(t);
		double py = centerY + r * Math.sin(t);
		g.draw(new Line2D.Double(centerX, centerY, px, py));
		g.fill(new Ellipse2D.Double(px - 4, py - 4, 8, 8));
	}

	public void stateChanged(ChangeEvent e)
	{
		super.stateChanged(e);
		if (e.getSource() == rotation)
		{
			// A rotation change turns every curve, so the cached picture is drawn again.
			needsRedraw = true;
			repaint();
		}
	}

	/**
	 * These changes alter the curves or the scale, so the cached picture is dropped.
	 */
	public void relayout()
	{
		invalidateBuffer();
	}

	public void onRunAdded(Track run)
	{
		invalidateBuffer();
	}

	public void onItemsChanged(TripleIntEvent evt)
	{
		invalidateBuffer();
	}

	public void onItemsReloaded(TripleIntEvent evt)
	{
		invalidateBuffer();
	}

	public void onAllChanged(TripleIntEvent evt)
	{
		invalidateBuffer();
	}

	public void onReset(AppEvent evt)
	{
		invalidateBuffer();
	}
}
