/*
 * Plots each run's acceleration at the clock's current time. paintTrackBase paints the background,
 * axes and five labelled rings, and it sets the centre and scale that paintRun then uses for every
 * run's arrow, so the base has to be painted before the runs. paintRun interpolates linear and
 * normal acceleration between the two points around the current time and draws an arrow labelled
 * with its size in g. Every model, opacity or reset event just repaints.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Each run's acceleration at the clock's current time, as an arrow from the centre in the boat's
 * frame: forward is up (linear acceleration), the turn side is sideways (normal acceleration,
 * positive to the right). Rings every 1 m/s2, labelled in g.
 */
public final class AccelerationArrow extends TrackOverlayPanel
{
	private static final double G = 9.81; // m/s2 per g
	private static final int RINGS = 5; // m/s2 at the outer ring

	private int centerX;
	private int centerY;
	private double scale; // pixels per m/s2

	public AccelerationArrow(PainterPool pool, RaceData data, PlaybackClock clock)
	{
		super(pool, data, clock);
	}

	public void paintTrackBase(Graphics2D g)
	{
		g.setColor(new Color(250, 250, 250));
		g.fillRect(0, 0, this.width, this.height);

		centerX = this.width / 2;
		centerY = this.height / 2;
		int radius = Math.min(this.width, this.height) / 2 - 10;
		// For a 400 by 300 panel the radius is 150 - 10 = 140, giving 28 pixels per m/s2.
		scale = (double) radius / RINGS;

		g.setColor(Color.LIGHT_GRAY);
		g.drawLine(centerX - radius, centerY, centerX + radius, centerY);
		g.drawLine(centerX, centerY - radius, centerX, centerY + radius);
		g.setFont(Styles.smallFont);
		for (int k = 1; k <= RINGS; k++)
		{
			double r = k * scale;
			g.setColor(Color.LIGHT_GRAY);
			g.draw(new Ellipse2D.Double(centerX - r, centerY - r, 2 * r, 2 * r));
			g.setColor(Color.GRAY);
			// Ring k is labelled k / 9.81 g; ring 2 is about 0.2 g.
			g.drawString(Formats.hundredths.format(k / G) + " g", centerX + 2, (int) (centerY - r) - 2);
		}
	}

	public void paintRun(Graphics2D g, Track run)
	{
		// Interpolation reads the point after the current index, so a run needs at least two
		// points.
		if (run.getPointCount() < 2)
		{
			return;
		}
		// currentIndex and currentFraction are read after this call for this run's time.
		updateIndexAndRatio(run, timeSource.getCurrentTime().getTime());
		TrackPoint a = run.getPoint(currentIndex);
		TrackPoint b = run.getPoint(currentIndex + 1);
		// Linear blend: with accel 1 and 3 and a fraction of 0.25 the value is 1.5 m/s2.
		double along = a.accel + (b.accel - a.accel) * currentFraction;
		double lateral = a.gForce + (b.gForce - a.gForce) * currentFraction;

		double x = centerX + lateral * scale;
		// Screen y grows downward, so forward acceleration is subtracted to point up.
		double y = centerY - along * scale;

		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacitySlider.getValue() / 100f));
		g.setStroke(Styles.thickStroke);
		g.draw(new Line2D.Double(centerX, centerY, x, y));
		// arrow head, 8 px long, opening 30 degrees on each side
		double length = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
		// A zero-length arrow has no direction, so no head is drawn.
		if (length > 0)
		{
			double t = Math.atan2(y - centerY, x - centerX);
			GeneralPath head = new GeneralPath();
			head.moveTo((float) x, (float) y);
			head.lineTo((float) (x - 8 * Math.cos(t - Math.PI / 6)), (float) (y - 8 * Math.sin(t - Math.PI / 6)));
			head.lineTo((float) (x - 8 * Math.cos(t + Math.PI / 6)), (float) (y - 8 * Math.sin(t + Math.PI / 6)));
			head.closePath();
			g.fill(head);
		}
		g.setStroke(Styles.thinStroke);
		// Stroke and composite go back to thin and opaque, so the label and later drawing are not
		// faded by the slider.
		g.setComposite(Styles.alphaOpaque);

		g.setFont(Styles.mediumFont);
		// The label shows the vector size: along 3 and lateral 4 give 5 m/s2, about 0.51 g.
		g.drawString(run.name + " " + Formats.hundredths.format(Math.sqrt(along * along + lateral * lateral) / G) + " g", (int) x + 6, (int) y);
	}

	public void onOpacityChanged()
	{
		repaint();
	}

	public void onRunAdded(Track run)
	{
		repaint();
	}

	public void onItemsChanged(TripleIntEvent evt)
	{
		repaint();
	}

	public void onItemsReloaded(TripleIntEvent evt)
	{
		repaint();
	}

	public void onAllChanged(TripleIntEvent evt)
	{
		repaint();
	}

	public void onReset(AppEvent evt)
	{
		repaint();
	}
}
