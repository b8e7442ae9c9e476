package unnamed;

import java.awt.geom.Line2D;
import java.io.PrintWriter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * Cette classe définit une marque de type "bouée".<br/>
 *
 */
public abstract class BuoyMark extends Mark implements ChangeListener
{
	/**
	 * center : le centre de la bouée.<br/>
	 *
	 * markPosition : un point servant de repère et s'alignant sur le vent.<br/>
	 *
	 * windDirection : la direction du vent.<br/>
	 *
	 * pointNames : les types de bouées possibles : "upwind", "port", "starboard" et "downwind".<br/>
	 *
	 * xOffsets, yOffsets : le décalage du repère pour chaque type de bouée.
	 *
	 */
	public GeoPoint2 center;
	/**
	 * The marker is recomputed from the center, wind and point of sail, so it is never set
	 * independently.
	 */
	public GeoPoint2 markPosition;
	public SliderModel windDirection;
	public static final String[] pointNames = { "upwind", "port", "starboard", "downwind" };
	/**
	 * Both offset tables are indexed by getPointOfSail(), so the value returned must be 0 to 3.
	 */
	public static final int[] xOffsets = { 0, 1, -1, 0 };
	public static final int[] yOffsets = { 1, 0, 0, -1 };

	/**
	 *
	 * Constructeur.<br/>
	 *
	 * @param center l'emplacement de la bouée.
	 * @param wind la direction du vent.
	 *
	 */
	public BuoyMark(GeoPoint2 center, SliderModel wind)
	{
		this.center = center;
		this.markPosition = new GeoPoint2();
		this.windDirection = wind;
		// Wind and center changes reach stateChanged and move the marker; the marker move is then
		// told to the listeners of the buoy.
		this.windDirection.addChangeListener(this);
		this.center.addChangeListener(this);
		this.markPosition.addChangeListener(this);
	}

	/**
	 * Écrit la bouée au format XML.
	 *
	 * @see unnamed.Mark#writeXml(PrintWriter)
	 *
	 */
	public final void writeXml(PrintWriter w)
	{
		w.print("  <buoy name=\"" + Formats.xmlText(super.label) + "\" type=\"" + pointNames[getPointOfSail()] + "\">");
		w.print("    " + this.center.toPositionXml());
		w.print("  </buoy>");
	}

	public void stateChanged(ChangeEvent e)
	{
		if (e.getSource() != this.markPosition)
			updatePosition();
		else
			notifyChanged();
	}

	/**
	 *
	 * Place le repère à côté de la bouée selon la direction du vent et le type de bouée.
	 *
	 */
	public final void updatePosition()
	{
		double x = this.center.longitude;
		double y = this.center.latitude;
		double angle = this.windDirection.value;

		// Offsets are rotated by the wind angle (taken in radians by sin and cos), and longitude
		// gets 1.5 times the latitude shift.
		double x1 = x + 1.5 * (Math.sin(angle) * 0.002695003740032094 * yOffsets[getPointOfSail()] - Math.cos(angle) * 0.002695003740032094 * xOffsets[getPointOfSail()]);
		double y1 = y + (Math.cos(angle) * 0.002695003740032094 * yOffsets[getPointOfSail()] + Math.sin(angle) * 0.002695003740032094 * xOffsets[getPointOfSail()]);

		this.markPosition.setPosition(x1, y1);
	}

	public final boolean intersects(TrackPoint p1, TrackPoint p2)
	{
		// The gate is the segment from the buoy center to its marker; a track step counts only if
		// it crosses that segment.
		return Line2D.linesIntersect(p1.longitude, p1.latitude, p2.longitude, p2.latitude, this.center.longitude, this.center.latitude, this.markPosition.longitude, this.markPosition.latitude);
	}

	public final TrackPoint intersection(TrackPoint t1, TrackPoint t2)
	{
		return computeIntersection(t1, t2, this.center, this.markPosition);
	}

	/**
	 *
	 * @return le type de bouée, indice dans pointNames.
	 *
	 */
	public abstract int getPointOfSail();
}
