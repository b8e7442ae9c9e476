package unnamed;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler of .vcc files (Velocitek Control Center XML): each CapturedTrack element becomes a
 * Track named after its "name" attribute, each Trackpoint element (attributes dateTime, latitude,
 * longitude, speed in knots, heading) one of its points. A finished track with points is handed to
 * the loader.
 */
public final class SaxHandler extends DefaultHandler
{
	private ListenerHub trackSink;
	private Track currentTrack = null;
	private Date previousTime = null;

	/**
	 * The two flags are those of the loader; element names are matched with or without a
	 * namespace prefix, so the handler works the same either way.
	 */
	public SaxHandler(ListenerHub trackSink, boolean namespaceAware, boolean validating)
	{
		this.trackSink = trackSink;
	}

	private static String name(String localName, String qName)
	{
		// Without namespace processing the local name is empty; prefixes are dropped.
		String n = (localName == null || localName.length() == 0) ? qName : localName;
		int i = n.indexOf(':');
		return i >= 0 ? n.substring(i + 1) : n;
	}

	/**
	 * Times carry their UTC offset, e.g. "2008-06-07T12:26:13-07:00"; a time without one is
	 * taken as UTC. As the other readers (and TimeFormat for GPX times), the UTC time of day is
	 * kept in the default time zone.
	 */
	private static Date parseTime(String s)
	{
		LocalDateTime utc;
		try
		{
			// An offset is turned into the same instant in UTC, e.g. 12:26:13-07:00 gives
			// 19:26:13.
			utc = OffsetDateTime.parse(s).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime();
		}
		catch (Exception e)
		{
			// With no offset the text is read as UTC. A bad or missing text throws here, and
			// startElement then skips the point.
			utc = LocalDateTime.parse(s);
		}
		// The UTC time of day is read as local time, e.g. 19:26:13 UTC is stored as 19:26:13 in
		// the default zone.
		return Date.from(utc.atZone(ZoneId.systemDefault()).toInstant());
	}

	public final void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		String n = name(localName, qName);
		if (n.equalsIgnoreCase("CapturedTrack"))
		{
			MainFrame.getMaxNoDataDuration();
			currentTrack = new Track();
			// Reset so the first point of each track is always kept, whatever the times of the
			// track before.
			previousTime = null;
			String trackName = attributes.getValue("name");
			// Without a name attribute the track keeps its default name.
			if (trackName != null)
				currentTrack.setName(trackName);
		}
		// Trackpoint elements outside a CapturedTrack are ignored.
		if (n.equalsIgnoreCase("Trackpoint") && currentTrack != null)
		{
			try
			{
				Date time = parseTime(attributes.getValue("dateTime"));
				// As in GPX files, a point is kept only when its time is later than the one before.
				if (previousTime != null && time.getTime() <= previousTime.getTime())
					return;
				// Set before the coordinates are parsed, so a point with a bad coordinate still
				// raises the bar for the next point.
				previousTime = time;
				// This constructor takes longitude first, then latitude.
				TrackPoint point = new TrackPoint(
						Double.parseDouble(attributes.getValue("longitude")),
						Double.parseDouble(attributes.getValue("latitude")),
						0d, time);
				String speed = attributes.getValue("speed");
				if (speed != null)
				{
					// knots to m/s; the device speed is the doppler channel
					point.dopplerSpeed = Double.parseDouble(speed) / 1.9438444924406046;
				}
				currentTrack.addPoint(point);
			}
			catch (Exception e)
			{
				// a point with a missing or bad attribute is skipped
				e.printStackTrace();
			}
		}
	}

	public final void endElement(String uri, String localName, String qName)
	{
		if (name(localName, qName).equalsIgnoreCase("CapturedTrack") && currentTrack != null)
		{
			// A track whose points were all skipped is dropped and never handed on.
			if (currentTrack.getPointCount() > 0)
				trackSink.fireItem(currentTrack);
			// Cleared so that Trackpoint elements after this one are ignored until the next
			// CapturedTrack.
			currentTrack = null;
		}
	}
}
