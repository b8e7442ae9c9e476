/*
 * Reads a binary track log into one Track and passes it to listeners with fireItem. parseStream
 * scans bytes with a state machine: the bytes 0xa0, 0xa2, 0 start a frame, the next byte is its
 * length and the one after is its type. Type 41 frames become points through readRecord, 0xfd
 * frames give the name and description, and other frames are skipped. Multi-byte values are
 * big-endian. parseState is a field, so it carries over between loads on the same reader.
 */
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

public final class TrackFileReader2 extends ListenerHub {

	/**
	 * bitMasks[i] is 2 to the power i, for i from 0 to 31.
	 */
	private static final long[] bitMasks;
	
	private int parseState = 0;

    static {
        bitMasks = new long[32];
        bitMasks[0] = 1L;
        for (int i = 1; i < 32; i++) {
            bitMasks[i] = (long)Math.pow(2, i);
        }
    }

    /**
     * pos must be 0 to 31; returns 1 when that bit of num is set.
     */
    private static int bitValue(long num, int pos) {
        if ((num & bitMasks[pos]) > 0)
            return 1;
        else
            return 0;
    }

	public void load(File file) {
		// The stream is closed on return; if the file cannot be opened, nothing is parsed and no
		// track is fired.
		try (FileInputStream stream = new FileInputStream(file)) {
			parseStream(stream);
		} catch (IOException e) {e.printStackTrace();}

	}
	
	private void parseStream(InputStream stream) {
		int currentByte = 0;
		int length = 0;
		
		Track track;
		MainFrame.getMaxNoDataDuration();

		track = new Track();
		
		try {
			// The -1 from end of stream still passes once through the switch before the loop ends.
			while (currentByte != -1) {
				currentByte = stream.read();

				switch (parseState) {
				// A mismatch in states 0 to 2 falls back to 0 and scanning resumes, which also
				// passes over any bytes a frame handler left unread.
				case 0:
					if (currentByte == 0xa0) {
						parseState = 1;
					}
					break;
				case 1:
					if (currentByte == 0xa2) {
						parseState = 2;
					} else {
						parseState = 0;
					}
					break;
				case 2:
					if (currentByte == 0) {
						parseState = 3;
					} else {
						parseState = 0;
					}
					break;

				case 3:
					// One byte, 0 to 255, covering the type byte and the payload that follows it.
					length = currentByte;
					parseState = 4;
					break;
				case 4:
					switch (currentByte) {
					case 41:
						readRecord(stream, track, length);
						parseState = 0;
						break;
					case 0xfd:
						String line = "";
						// Each byte becomes one char. The name is the text before the first comma,
						// and the description is the text after the third comma up to and
						// including the first ')': "Boat,a,b,c(x)y" gives the name "Boat" and the
						// description "c(x)".
						for (int t = 0; t < length - 1; t++) {
							line += (char) stream.read();
						}
						int endPos;
						endPos = line.indexOf(',');
						if (endPos < 0) {
							// With no comma the name is the first 14 characters, or all of a
							// shorter text.
							endPos = Math.min(14, line.length());
						}
						track.setName(line.substring(0, endPos));

						// With fewer than three commas, indexOf returns -1 and substring(0) keeps
						// the text as it is.
						line = line.substring(line.indexOf(',') + 1);
						line = line.substring(line.indexOf(',') + 1);
						line = line.substring(line.indexOf(',') + 1);

						endPos = line.indexOf(')');
						if (endPos < 0) {
							endPos = line.length() - 1;
						}

						track.description = line.substring(0, endPos + 1);

						skipBytes(stream, 4);
						parseState = 0;

						break;
					default:
						// Skips the payload and then the four bytes after it; a length of 0 makes
						// length-1 negative, which skipBytes ignores.
						skipBytes(stream, length - 1);
						skipBytes(stream, 4);
						parseState = 0;
						break;
					}
					break;
				}

			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		// The track is fired even when parsing stopped on an IOException, holding the points read
		// so far.
		fireItem(track);
	}

	private void readRecord(InputStream stream, Track track, int length)
			throws IOException {
		int numSats;

		// Reads a fixed layout of 94 bytes after the type byte, plus two velocity bytes when
		// length is 0x61.
		skipBytes(stream, 10);
		int year = readInt16(stream);
		int month = readUnsignedByte(stream);
		int day = readUnsignedByte(stream);
		int hour = readUnsignedByte(stream);
		int minute = readUnsignedByte(stream);
		// Seconds are stored in thousandths as an unsigned 16-bit value: 12500 is 12.5 seconds.
		double seconds = readInt16(stream) / 1000.0;
		long statusBits = readInt32(stream);

		numSats = 0;
		// numSats is the count of set bits among the low 32 bits of statusBits.
		for (int t = 0; t < 32; t++) {
			if (bitValue(statusBits, t) == 1) {
				numSats++;
			}
		}
		// readInt32 is signed, so negative coordinates keep their sign: -123456789 becomes
		// -12.3456789.
		double latitude = (double) readInt32(stream) / 10000000.0;
		double longitude = (double) readInt32(stream) / 10000000.0;
		double height = (double) readInt32(stream) / 100.0;
		skipBytes(stream, 5);
		double runSpeed = (double) readInt16(stream) / 100.0;

		double runBearing = (double) readInt16(stream) / 100.0;

		skipBytes(stream, 44);

		readUnsignedByte(stream);
		// A byte of 7 gives 1.4.
		double horDilution = readUnsignedByte(stream) / 5.0;

		skipBytes(stream, 1);

		skipBytes(stream, 4);

		Calendar calendar;

		// Calendar months start at 0, hence month - 1; the calendar uses the default time zone and
		// whole seconds.
		calendar = new GregorianCalendar(year, month - 1, day, hour, minute,
				(int) seconds);

		// The fractional seconds are added back as milliseconds: 12.5 seconds adds 500 ms.
		Date date = new Date(calendar.getTimeInMillis()
				+ (long) ((seconds - (int) seconds) * 1000));

		TrackPoint item;
		item = new TrackPoint(longitude, latitude, height, date);

		double velocityX = 0;
		double velocityY = 0;
		if (length == 0x61) {
			velocityX = (double) readUnsignedByte(stream) / 1.0;
			velocityY = (double) readUnsignedByte(stream) / 1.0;

			// m/s to knots
			item.sdop = velocityX * 1.9438444924406046;
			item.vsdop = velocityY * 1.9438444924406046;
		}

		item.dopplerSpeed = runSpeed;
		item.satellites = numSats;
		item.flagBits = statusBits;
		item.hdop = horDilution;
		item.dopplerCog = runBearing;

		// Points whose longitude is exactly 0 are not added.
		if (longitude != 0) {
			track.addPoint(item);

		}

	}

	private static void skipBytes(InputStream stream, int num)
			throws IOException {

		if (num < 0)
			return;
		byte[] bytes = new byte[num];

		// Reads until all are skipped or the stream ends.
		stream.readNBytes(bytes, 0, num);

	}

	/**
	 * Returns 0 to 255, or -1 at end of stream.
	 */
	private static int readUnsignedByte(InputStream stream) throws IOException {
		return stream.read();

	}

	/**
	 * Big-endian and unsigned, because the two bytes sit under two zero bytes: 0x01, 0x02 reads as
	 * 258.
	 */
	private static int readInt16(InputStream stream) throws IOException {
		byte[] bytes = new byte[2]; // 16 bits = 2 bytes

		stream.readNBytes(bytes, 0, 2);

		byte[] bytes4 = new byte[4];

		bytes4[0] = 0;
		bytes4[1] = 0;
		bytes4[2] = bytes[0];
		bytes4[3] = bytes[1];

		return ByteBuffer.wrap(bytes4).getInt(); // 4 bytes int

	}

	/**
	 * Big-endian and signed; the int is widened to long with its sign.
	 */
	private static long readInt32(InputStream stream) throws IOException {
		byte[] bytes = new byte[4]; // 32 bits = 4 bytes

		stream.readNBytes(bytes, 0, 4);

		return ByteBuffer.wrap(bytes).getInt(); // 4 bytes int

	}

	/**
	 * Same parsing for a URL; the stream is closed on return.
	 */
	public void load(URL url) {
		try (InputStream stream = url.openStream()) {
			parseStream(stream);
		} catch (IOException e) {e.printStackTrace();}


	}

}
