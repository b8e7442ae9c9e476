package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Imports tracks from a binary GPS record file.
 */

public final class GpsRecordReader extends ListenerHub {
	/**
	 * Incremented once per parsed record and never reset, so it counts records across every reader
	 * and every file.
	 */
	private static int recordCount = 0;
	private static final long[] powersOfTwo;
	
	static {
		// Entry i holds 2^i, used as a single-bit mask by getBit for bits 0 to 31.
		powersOfTwo = new long[32];
		powersOfTwo[0] = 1;
		for (int i = 1; i < 32; i++) {
			powersOfTwo[i] = (long) Math.pow(2, i);
		}
		// bit ranges of the packed date/time fields
		bitRange(22, 31);
		bitRange(17, 21);
		bitRange(12, 16);
		bitRange(6, 11);
		bitRange(0, 5);
	}
	
	private static BitRange bitRange(int start, int end) {
		// Mirrors a range counted from the other end of a 32-bit word, so (22, 31) becomes (0, 9);
		// the results here are discarded.
		return new BitRange(31 - end, 31 - start);
	}

	private static int getBit(long l, int i) {
		return (l & powersOfTwo[i]) > 0 ? 1 : 0;
	}

	public final void load(File f) {
		try (FileInputStream in = new FileInputStream(f)) {
			readStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void readStream(InputStream i) {
		MainFrame.getMaxNoDataDuration();
		// the track built to be saved
		Track current_track = new Track();

		try {
			parseHeader(i, current_track);

			// The loop has no normal exit; reading stops only when a read throws IOException at
			// end of stream.
			while (true) {
				readRecord(i, current_track);
			}
		}

		// this exception is thrown at the end of the reading of the stream
		catch (IOException e) {
			// save last track
			fireItem(current_track);
		}
	}

	private static void parseHeader(InputStream i, Track t) throws IOException {
			
		String str = "";

		// read header
		for (int k = 0; k < 64; k++) {
			str += (char) i.read();
		}

		// The name begins after the first 7 header characters; if no comma follows, the name is
		// the next 14 characters.
		str = str.substring(7);

		int c = str.indexOf(',');
		if (c < 0) {
			c = 14;
		}

		t.setName(str.substring(0, c));
		str = str.substring(str.indexOf(',') + 1);

		c = str.indexOf(',') + 1;

		str = str.substring(c);
		c = str.indexOf(',') + 1;
		str = str.substring(c);

		// The description runs up to and including the first ')' after two more commas, or to the
		// end of the header if there is none.
		c = str.indexOf(')');
		if (c < 0) {
			c = str.length() - 1;
		}

		t.description = str.substring(0, c + 1);
	}

	private void readRecord(InputStream i, Track t) throws IOException {
		
		// Each record reads, in this exact order, speed, one skipped byte, a 16-bit value, packed
		// date/time, a flag word, latitude, longitude, altitude, precision, vertical speed, a
		// skipped 16-bit field, and two one-byte values; reordering any read shifts every later
		// field.
		double speed = ((double) readUnsignedByte(i)) / 5;

		// unused byte
		readUnsignedByte(i);

		long millis = unsignedValue(readLittleEndianShort(i));

		long datetime = readInt32(i);

		// Bits 22..31 hold months counted from 2000: 305 gives year 2025 and a remainder of 5,
		// which is then used as month 5.
		int months = (int) extractBits(datetime, 22, 31);

		int year = 2000 + (months / 12);
		int month = (months % 12);

		int day = (int) extractBits(datetime, 17, 21);
		int hour = (int) extractBits(datetime, 12, 16);
		int minute = (int) extractBits(datetime, 6, 11);
		int sec = (int) extractBits(datetime, 0, 5);

		long statusBits = readInt32(i);

		// Counts the set bits of the 32-bit flag word; a negative int from readInt32 still tests
		// its low 32 bits.
		int numSats = 0;
		// calculer le nombre de bits à 1
		int bit = 0;
		while (bit < 32) {
			int s = getBit(statusBits, bit);
			if (s == 1) {
				numSats++;
			}

			bit++;
		}
		
		double latitude = ((double) unsignedValue(readInt32(i))) / 10000000;

		double longitude = ((double) unsignedValue(readInt32(i))) / 10000000;

		double altitude = ((double) readInt32(i)) / 100;

		double precision = ((double) readLittleEndianShort(i)) / 100;

		double vspeed = ((double) readLittleEndianShort(i)) / 100;

		// unused field
		readLittleEndianShort(i);

		double sdop = ((double) readUnsignedByte(i)) / 5;
		double vsdop = ((double) readUnsignedByte(i)) / 5;
		System.out.println("sdop=" + sdop + " vsdop=" + vsdop);

		// GregorianCalendar months are zero-based, hence month - 1; a remainder of 0 gives -1,
		// which the lenient calendar rolls back into December of the previous year.
		Calendar cal = new GregorianCalendar(year, month - 1, day, hour, minute, sec);
		recordCount++;

		// The seconds are subtracted back out and millis is added as milliseconds.
		Date d = new Date(cal.getTimeInMillis() + millis - sec * 1000);

		TrackPoint tp = new TrackPoint(longitude, latitude, altitude, d);
		tp.dopplerSpeed = precision;
		tp.satellites = numSats;
		tp.flagBits = statusBits;
		tp.hdop = speed;
		tp.dopplerCog = vspeed;
		tp.sdop = sdop;
		// Multiplying by 1.94384449244060475 converts metres per second to knots.
		tp.sdop *= 1.94384449244060475;
		tp.vsdop = vsdop;
		tp.vsdop *= 1.94384449244060475;

		t.addPoint(tp);
	}

	// gets the unsigned value of an integer (long)
	private static long unsignedValue(long l) {
		return l;
	}

	// extracts the bits first..last of l as an unsigned value
	private static long extractBits(long l, int first, int last) {
		// Copies bits first..last of l into the low bits of the result: extractBits(x, 6, 11)
		// gives (x >> 6) & 63.
		int mask = 1;

		long r = 0;
		l = l >> first;

		int imp = 1;

		for (int i = first; i <= last; i++) {
			r += ((l & mask) * imp);
			imp *= 2;
			l = l >> 1;
		}

		return r;
	}

	private static int readUnsignedByte(InputStream i) throws IOException {
		int result;
		result = i.read();

		if (result == -1) {
			throw new IOException();
		}

		return result;
	}
	private static int readLittleEndianShort(InputStream i) throws IOException {
		
		byte[] c = new byte[2];
		// The two bytes are little-endian; placing them in the low half of a big-endian int makes
		// the result always lie between 0 and 65535.
		i.readNBytes(c, 0, 2);

		byte[] swapped = new byte[4];

		swapped[0] = 0;
		swapped[1] = 0;
		swapped[2] = c[1];
		swapped[3] = c[0];

		ByteBuffer b = ByteBuffer.wrap(swapped);

		return b.getInt();
	}

	
	// Java uses big endian, the file stores little-endian values
	private static long readInt32(InputStream i) throws IOException {
		byte[] c = new byte[4];
		// Reads until the four bytes are in or the stream ends; a short read at the end is not
		// detected here, only readUnsignedByte throws at end of stream.
		i.readNBytes(c, 0, 4);
			
		byte[] swapped = new byte[4];

		// Reverses the little-endian bytes so ByteBuffer's big-endian getInt reads them; the
		// result is signed, so 0xFFFFFFFF becomes -1.
		swapped[0] = c[3];
		swapped[1] = c[2];
		swapped[2] = c[1];
		swapped[3] = c[0];

		ByteBuffer b = ByteBuffer.wrap(swapped);

		return b.getInt();
	}

	public final void load(URL u) {
		try (InputStream in = u.openStream()) {
			readStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
