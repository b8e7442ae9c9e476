package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

/**
 * Reads a u-blox binary (.ubx) log into one track. Messages are: sync bytes B5 62, class, id,
 * payload length (2 bytes, little-endian), payload, and a two-byte checksum over class to payload;
 * a message whose checksum does not match is skipped. Used messages:
 * <ul>
 * <li>NAV-PVT (01 07): time, position, ground speed and satellites of one epoch;</li>
 * <li>NAV-POSLLH (01 02), NAV-VELNED (01 12) and NAV-TIMEUTC (01 21): position, ground speed and
 * UTC time, joined by their time of week (iTOW). An epoch without its own NAV-TIMEUTC takes its time
 * from the last one seen.</li>
 * </ul>
 * Epochs at 0,0 (no fix) and epochs whose time is not later than the point before are dropped.
 */
public final class UbxReader extends ListenerHub
{
	/**
	 * One week in ms, the period after which iTOW starts again.
	 */
	private static final long weekMillis = 7L * 24 * 3600 * 1000;

	private Track track;
	private Date lastTime;

	// epoch being assembled from the separate NAV messages
	private long epochTow = -1;
	private boolean hasPosition;
	private double lon;
	private double lat;
	private double height;
	private boolean hasSpeed;
	private double groundSpeed;
	// last valid UTC time and the iTOW it belongs to
	private long utcMillis = -1;
	private long utcTow;

	public final void load(File f)
	{
		try
		{
			InputStream in = new BufferedInputStream(new FileInputStream(f));
			parse(in);
			in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public final void load(URL url)
	{
		try
		{
			InputStream in = new BufferedInputStream(url.openStream());
			parse(in);
			in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private void parse(InputStream in) throws IOException
	{
		MainFrame.getMaxNoDataDuration();
		track = new Track();
		// All state is reset, so one reader can load several files, each into its own track.
		lastTime = null;
		epochTow = -1;
		hasPosition = false;
		hasSpeed = false;
		utcMillis = -1;

		int b = in.read();
		while (b >= 0)
		{
			// Skips bytes until the first sync byte.
			if (b != 0xB5)
			{
				b = in.read();
				continue;
			}
			b = in.read();
			// b already holds this byte, so a B5 followed by another B5 is tested again as a
			// start.
			if (b != 0x62)
				continue;
			int cls = in.read();
			int id = in.read();
			int lenLow = in.read();
			int lenHigh = in.read();
			// Once the stream ends, every read gives -1, so checking the last header byte covers
			// the other three.
			if (lenHigh < 0)
				break;
			// Little-endian: the bytes 0x24 0x00 give 36. The length is at most 65535.
			int length = lenLow | (lenHigh << 8);
			byte[] payload = new byte[length];
			int n = 0;
			while (n < length)
			{
				// read may return fewer bytes than asked, so this loops until the payload is full
				// or the stream ends.
				int r = in.read(payload, n, length - n);
				if (r < 0)
					break;
				n += r;
			}
			int ckA = in.read();
			int ckB = in.read();
			// A message cut short by the end of the stream ends the parse.
			if (n < length || ckB < 0)
				break;
			if (checksumOk(cls, id, length, payload, ckA, ckB))
			{
				try
				{
					message(cls, id, payload);
				}
				catch (RuntimeException e)
				{
					// a message with impossible values (e.g. a bad date) is skipped
				}
			}
			b = in.read();
		}
		// The last epoch is written only here, as no later iTOW comes to close it.
		flushEpoch();

		if (track.getPointCount() > 0)
			fireItem(track);
	}

	private static boolean checksumOk(int cls, int id, int length, byte[] payload, int ckA, int ckB)
	{
		int a = 0;
		int b = 0;
		// The length is part of the checksum, as its two little-endian bytes.
		int[] head = {cls, id, length & 0xff, (length >> 8) & 0xff};
		for (int i = 0; i < head.length; i++)
		{
			// 8-bit Fletcher sum: a adds each byte, b adds each running a, both mod 256.
			a = (a + head[i]) & 0xff;
			b = (b + a) & 0xff;
		}
		for (int i = 0; i < payload.length; i++)
		{
			a = (a + (payload[i] & 0xff)) & 0xff;
			b = (b + a) & 0xff;
		}
		return a == ckA && b == ckB;
	}

	private void message(int cls, int id, byte[] p)
	{
		// Only class 01 (NAV) messages are used.
		if (cls != 0x01)
			return;
		if (p.length < 4)
			return;
		long tow = u4(p, 0);
		// A new iTOW closes the epoch being assembled, so position and speed are joined only when
		// they share a time of week.
		if (tow != epochTow)
		{
			flushEpoch();
			epochTow = tow;
		}
		if (id == 0x07 && p.length >= 64)
		{
			// NAV-PVT: a whole epoch in one message
			int valid = u1(p, 11);
			int flags = u1(p, 21);
			// needs a valid date and time and a fix
			if ((valid & 0x03) != 0x03 || (flags & 0x01) == 0)
				return;
			// The nanosecond part is signed and may move the time below the whole second.
			long time = utc(u2(p, 4), u1(p, 6), u1(p, 7), u1(p, 8), u1(p, 9), u1(p, 10), i4(p, 16));
			// The divisions turn 1e-7 degrees into degrees, and mm and mm/s into m and m/s.
			addPoint(i4(p, 24) / 1e7, i4(p, 28) / 1e7, i4(p, 36) / 1000.0, new Date(time), i4(p, 60) / 1000.0, u1(p, 23));
			return;
		}
		if (id == 0x02 && p.length >= 28)
		{
			// NAV-POSLLH: lon, lat in 1e-7 degrees, height above mean sea level in mm
			lon = i4(p, 4) / 1e7;
			lat = i4(p, 8) / 1e7;
			height = i4(p, 16) / 1000.0;
			hasPosition = true;
		}
		if (id == 0x12 && p.length >= 36)
		{
			// NAV-VELNED: ground speed in cm/s
			groundSpeed = u4(p, 20) / 100.0;
			hasSpeed = true;
		}
		if (id == 0x21 && p.length >= 20)
		{
			// NAV-TIMEUTC: used when the UTC time is flagged valid
			if ((u1(p, 19) & 0x04) != 0)
			{
				utcMillis = utc(u2(p, 12), u1(p, 14), u1(p, 15), u1(p, 16), u1(p, 17), u1(p, 18), i4(p, 8));
				utcTow = tow;
			}
		}
	}

	private void flushEpoch()
	{
		if (epochTow >= 0 && hasPosition && utcMillis >= 0)
		{
			// The epoch time is the last UTC time plus the iTOW difference; UTC at iTOW 1000 and
			// an epoch at 1200 adds 200 ms.
			long dt = epochTow - utcTow;
			// the time of week restarts every week
			if (dt < -weekMillis / 2)
				dt += weekMillis;
			// For example, a UTC time from just before the wrap and an epoch just after it give a
			// dt near minus one week, which is brought back to a few ms.
			if (dt > weekMillis / 2)
				dt -= weekMillis;
			// -1 means no speed and no satellite count, and addPoint then leaves those fields at
			// 0.
			addPoint(lon, lat, height, new Date(utcMillis + dt), hasSpeed ? groundSpeed : -1, -1);
		}
		// Cleared even when nothing was written, so values do not carry into the next epoch.
		// utcMillis is kept for later epochs.
		hasPosition = false;
		hasSpeed = false;
	}

	private void addPoint(double lon, double lat, double ele, Date time, double speed, int satellites)
	{
		if (lon == 0 && lat == 0)
			return;
		// Also drops the second of two points with the same time, such as a NAV-PVT and a joined
		// epoch.
		if (lastTime != null && time.getTime() <= lastTime.getTime())
			return;
		lastTime = time;
		TrackPoint point = new TrackPoint(lon, lat, ele, time);
		if (speed >= 0)
		{
			// the receiver's own speed (m/s) is the doppler channel
			point.dopplerSpeed = speed;
		}
		if (satellites >= 0)
			point.satellites = satellites;
		track.addPoint(point);
	}

	/**
	 * As the other readers (and TimeFormat for GPX times), the UTC time of day is kept in the
	 * default time zone.
	 */
	private static long utc(int year, int month, int day, int hour, int min, int sec, long nano)
	{
		// For example, a nano of 500,000,000 adds 500 ms, and a negative nano subtracts.
		return java.time.LocalDateTime.of(year, month, day, hour, min, sec)
				.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli() + Math.round(nano / 1e6);
	}

	private static int u1(byte[] p, int i)
	{
		return p[i] & 0xff;
	}

	private static int u2(byte[] p, int i)
	{
		return (p[i] & 0xff) | ((p[i + 1] & 0xff) << 8);
	}

	private static long u4(byte[] p, int i)
	{
		// The mask removes sign extension, so values at or above 2^31 stay positive.
		return i4(p, i) & 0xffffffffL;
	}

	private static int i4(byte[] p, int i)
	{
		// Little-endian; the top byte sets the sign of the int.
		return (p[i] & 0xff) | ((p[i + 1] & 0xff) << 8) | ((p[i + 2] & 0xff) << 16) | ((p[i + 3] & 0xff) << 24);
	}
}
