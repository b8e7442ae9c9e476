/*
 * Gathers candidate Segments over a Track and picks the best non-overlapping ones. addSegment
 * stores each segment with a copy of its speeds and tracks the largest end index and run number.
 * selectSegments sorts the list in descending order and greedily takes up to n segments whose
 * points are all still free. It can also block neighbouring points until the heading turns sharply
 * or the boat slows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

public final class SegmentCollection {

	public int maxEnd = 0;
	public int maxRunNumber = 0;

	public ArrayList segments;

	public SegmentCollection() {
		segments = new ArrayList();
	}

	// true when the heading changes by more than 100 degrees or the speed is below 8 knots
	private static boolean isSeparated(double a, double b, double speedKnots) {
		double deltaa = b - a;

		if (deltaa > 180) {
			deltaa = deltaa - 360;

		}

		if (deltaa < -180) {
			deltaa = deltaa + 360;
		}

		return Math.abs(deltaa) > 100 || speedKnots < 8;
	}

	public final void addSegment(Track t, int a, int b, double speed,
			double distance, double[] initialSpeeds, double duration, int runNumber,
			int mode) {
		if (b > maxEnd) {
			maxEnd = b;
		}
		if (runNumber > maxRunNumber) {
			maxRunNumber = runNumber;
		}

		// The array is copied so that later writes to the caller's array do not change the stored
		// segment.
		double[] speedsCopy = new double[initialSpeeds.length];
		for (int i = 0; i < initialSpeeds.length; i++) {
			speedsCopy[i] = initialSpeeds[i];
		}

		Segment segment = new Segment(t, a, b, speed, distance, speedsCopy,
				duration, runNumber, mode);
		segments.add(segment);
	}

	public final ArrayList selectSegments(int n, boolean spatialSeparation,
			Track t) {
		// Sorts the stored list itself, so it stays in descending order after this call.
		Collections.sort(segments, Collections.reverseOrder());
		ArrayList result = new ArrayList();
		// There is one flag per track point, and segment start and end are used as indexes into
		// it, so they must lie within the track.
		boolean[] free = new boolean[t.getPointCount()];
		for (int x = 0; x < free.length; x++) {
			free[x] = true;
		}

		int placed = 0;
		for (int i = 0; i < segments.size() && placed < n; i++) {
			Segment segment = (Segment) segments.get(i);
			boolean allFree = true;
			for (int x = segment.start; x <= segment.end && allFree; x++) {
				allFree = allFree && free[x];
			}
			if (allFree) {
				placed++;
				for (int x = segment.start; x <= segment.end; x++) {
					free[x] = false;
				}

				double a = 0;
				double b = 0;

				// Extends the blocked area forward from end and backward from start while each
				// point keeps its heading within 100 degrees of the boundary point and its speed
				// converted to knots stays at least 8. Those points are blocked for later segments
				// but do not become part of this one.
				if (spatialSeparation) {
					a = t.getPoint(segment.end).heading;

					int maxProlongate = segment.end + 1;
					while (maxProlongate < t.getPointCount()) {
						b = t.getPoint(maxProlongate).heading;
						if (isSeparated(b, a, t.getPoint(maxProlongate).speed * 1.94384449244060475)) {
							// 1000000 ends the loop for any track with fewer points than that.
							maxProlongate = 1000000;
						} else {
							free[maxProlongate] = false;
							maxProlongate++;
						}
					}

					a = t.getPoint(segment.start).heading;

					int minProlongate = segment.start - 1;
					while (minProlongate >= 0) {
						b = t.getPoint(minProlongate).heading;
						if (isSeparated(b, a, t.getPoint(minProlongate).speed * 1.94384449244060475)) {
							// -1 ends the backward scan.
							minProlongate = -1;
						} else {
							free[minProlongate] = false;
							minProlongate--;
						}
					}
				}
				result.add(segment);
			}
		}
		return result;
	}

	public final String toString() {
		String result = "";
		for (int i = 0; i < segments.size(); i++) {
			result += segments.get(i) + "\n";
		}
		return result;
	}
}
