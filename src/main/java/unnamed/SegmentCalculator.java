/*
 * Finds track stretches for speed ranking and returns a selection of them. Both search methods
 * slide a window [firstPointIndex, currentIndex] along the track. Each new point's interval and
 * distance are added to running sums, and the front point's share is subtracted when it is
 * dropped, so sums are never recomputed. Filtered points, and points whose type is not 0 unless
 * allowed, restart the window after them. Each qualifying window goes to a SegmentCollection
 * through addSegment, and selectSegments picks the final list. The cubic-spline mode replaces a
 * closed window's sums with integrateSpline, which relies on fitSplineSecondDerivatives.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

public final class SegmentCalculator
{
	/**
	 * Mode names by index: 0 rectangle, 1 trapeze, 2 cubic spline, matching the mode values
	 * computeSegmentsByMode tests.
	 */
	public static final String[] methodNames = {"rectangle", "trapeze", "cubicspline"};


	/**
	 * Records windows whose distance is over half of runDistance but not over runDistance, and
	 * whose first point lies within threshold of the point just after the window; each is added
	 * with mode 1 for trapeze and 0 otherwise.
	 */
	public final ArrayList computeSegments(final double threshold,
	                                       final Track track,
	                                       final boolean trapeze,
	                                       final double runDistance,
	                                       final int maxChained,
	                                       final int limit,
	                                       final boolean spatialSeparation,
	                                       final boolean useDoppler,
	                                       final boolean satellitesFilter,
	                                       final int minSatellites,
	                                       final boolean enableSpeedFilter,
	                                       final double maxAllowedSpeed) {

		final int mode = trapeze ? 1 : 0;

		final SegmentCollection collection = new SegmentCollection();
		double distanceSum = 0.0;
		// totalDuration is in milliseconds; for example, a distanceSum of 600 over 120000 ms is
		// recorded as a speed of 5 per second.
		double totalDuration = 0.0;

		track.getPoint(0);

		double chainDistance = 0.0;
		double chainDuration = 0.0;

		int firstPointIndex = 0;
		// False when currentIndex is tested again after the front point was dropped, so that its
		// step is not added a second time.
		boolean addCurrentPoint = true;

		int currentIndex = 0;
		// chainCount is 0 or 1 and marks a run of consecutive qualifying windows that began at
		// chainStartIndex; chainDistance and chainDuration hold only what was added after that
		// index.
		int chainCount = 0;
		int chainStartIndex = 0;
		boolean acceptCurrent = false;

		// currentIndex stops one short of the last point because the trapeze step and the
		// closing-distance test both read point currentIndex + 1.
		while (currentIndex < (track.getPointCount() - 1) && firstPointIndex < (track.getPointCount() - 1)) {

			// A point is filtered when the satellite filter is on and it has fewer than
			// minSatellites, or the speed filter is on and it is faster than maxAllowedSpeed.
			boolean isPause = ((satellitesFilter && (track.getPoint(currentIndex).satellites < minSatellites)) || (enableSpeedFilter && (track.getPoint(currentIndex).speed > maxAllowedSpeed)));

			if (track.getPoint(currentIndex).type != 0 || isPause) {

				currentIndex += 1;

				firstPointIndex = currentIndex;
				distanceSum = totalDuration = 0.0;
				// the next point is checked in turn (a spike gives two filtered points)
				continue;
			}

			if (addCurrentPoint) {

				totalDuration += track.getPoint(currentIndex).interval;

				double stepDistance;

				if (trapeze) {
					// Trapeze step: the mean of this point's and the next point's speed, times the
					// interval in seconds; for example, speeds 4 and 6 over 1000 ms give 5.
					stepDistance = useDoppler ? ((track.getPoint(currentIndex).dopplerSpeed + track.getPoint(currentIndex + 1).dopplerSpeed) / 2.0)
							* ((double)track.getPoint(currentIndex).interval) / 1000.0
							:
							((track.getPoint(currentIndex).speed + track.getPoint(currentIndex + 1).speed) / 2.0)
									* ((double)track.getPoint(currentIndex).interval) / 1000.0;
				} else {
					// Rectangle step: this point's Doppler speed times its interval in seconds, or
					// else the distance already stored on the point.
					stepDistance = useDoppler ? (track.getPoint(currentIndex).dopplerSpeed * track.getPoint(currentIndex).interval / 1000.0) :
							track.getPoint(currentIndex).distance;
				}

				distanceSum += stepDistance;

				// While a chain is open, remember what was added since it began so it can be rolled back.
				if (chainCount != 0) {

					chainDuration += ((double)track.getPoint(currentIndex).interval);
					chainDistance += stepDistance;

				}
			}

			// Over runDistance the window is too long: any open chain is rolled back to where it
			// began, then the first point is dropped.
			if (distanceSum > runDistance) {

				if (chainCount != 0) {
					currentIndex = chainStartIndex;

					distanceSum -= chainDistance;
					totalDuration -= chainDuration;
					chainDistance = chainDuration = 0.0;

					chainCount = 0;
				}

				acceptCurrent = true;

			} else if (distanceSum > (runDistance / 2)
					&&
					(DistanceCalc.distance(track.getPoint(firstPointIndex), track.getPoint(currentIndex + 1)) <= threshold)
					) {
				// The speed passed is distance per second, since totalDuration is in milliseconds.
				collection.addSegment(track, firstPointIndex, currentIndex, 1000.0 * (distanceSum / totalDuration), distanceSum, new double[0], totalDuration, 0, mode);

				// The first qualifying window opens a chain at this index; later windows extend it
				// one point at a time while they still qualify, and each one is recorded as its
				// own segment.
				if (chainCount == 0) {
					chainCount = 1;
					chainStartIndex = currentIndex;
				}

			} else {

				// A window that stops qualifying ends the chain: the sums and currentIndex return
				// to the chain's first window, and advancing resumes from the point after it.
				if (chainCount != 0) {
					currentIndex = chainStartIndex;

					distanceSum  -= chainDistance;
					totalDuration -= chainDuration;
					chainDistance = chainDuration = 0.0;

				}

				chainCount = 0;
			}

			if (acceptCurrent) {

				acceptCurrent = false;

				// Dropping the front point subtracts the same duration and step distance it added,
				// using the same rule as the add step, so the running sums stay consistent.
				totalDuration -= (double) track.getPoint(firstPointIndex).interval;

				if (trapeze) {
					distanceSum -= useDoppler ? ((track.getPoint(firstPointIndex).dopplerSpeed + track.getPoint(firstPointIndex + 1).dopplerSpeed) / 2.0) * ((double)track.getPoint(firstPointIndex).interval) / 1000.0
							: ((track.getPoint(firstPointIndex).speed + track.getPoint(firstPointIndex + 1).speed) / 2.0) * ((double)track.getPoint(firstPointIndex).interval) / 1000.0;
				} else {
					distanceSum -= useDoppler ? (track.getPoint(firstPointIndex).dopplerSpeed * track.getPoint(firstPointIndex).interval / 1000.0) :
							track.getPoint(firstPointIndex).distance;
				}

				firstPointIndex ++;

				// If the window still holds points, currentIndex is tested again against the
				// shorter window without re-adding its step; otherwise the loop advances normally.
				if (currentIndex >= firstPointIndex) {
					addCurrentPoint = false;
					continue;
				}
			}

			currentIndex += 1;
			addCurrentPoint = true;

		}

		// The larger of limit and maxChained sets how many segments are kept.
		final int count = Math.max(limit, maxChained);
		return collection.selectSegments(count, false, track);
	}


	/**
	 * Fixed-length windows: with byDistance the window closes on accumulated distance, otherwise on
	 * duration; mode picks rectangle, trapeze or cubic spline.
	 */
	public static ArrayList computeSegmentsByMode(final Track track, final int mode,
												  final double distanceLimit,
												  final boolean byDistance,
												  final int limit,
												  final int maxChained,
												  final boolean spatialSeparation,
												  final boolean useDoppler,
												  final boolean satellitesFilter,
												  final int minSatellites,
												  final boolean enableSpeedFilter,
												  final double maxAllowedSpeed) {

		// mode 1 (trapeze) also reads the following point
		final int endOffset = (mode == 1) ? 1 : 0;

		final SegmentCollection collection = new SegmentCollection();
		double distanceSum = 0.0;
		double durationSum = 0.0;
		// One running sum per GPS component, present only when nGPS is above 1; the sums grow only
		// when useDoppler is set and are passed to addSegment with each window.
		final double[] gpsComponents = new double[track.nGPS > 1 ? track.nGPS : 0];

		for (int k = 0; k < gpsComponents.length; k++) {
			gpsComponents[k] = 0.0;
		}

		track.getPoint(0);

		double accumulationStartLen = 0.0;

		boolean addCurrentPoint = true;

		// Thresholds above 2000 (byDistance) or 100 (otherwise) let windows run across pause
		// points.
		final boolean allowMultiPause = (((byDistance && (distanceLimit > 2000.)) || ((!byDistance) && (distanceLimit > 100.))));


		int firstPointIndex = 0;

		int currentIndex = 0;

		// The bound leaves endOffset extra points so the trapeze sums can read currentIndex + 1.
		while (currentIndex < (track.getPointCount() - (1 + endOffset)) && firstPointIndex < (track.getPointCount())) {

			boolean isPause = ((satellitesFilter && (track.getPoint(currentIndex).satellites < minSatellites)) || (enableSpeedFilter && (track.getPoint(currentIndex).speed > maxAllowedSpeed)));

			// Filtered points always restart the window, and points whose type is not 0 restart it
			// only when allowMultiPause is off; the component sums are cleared together with the
			// others.
			if ((track.getPoint(currentIndex).type != 0 && ! allowMultiPause) || isPause) {

				currentIndex += 1;

				firstPointIndex = currentIndex;
				distanceSum = durationSum = 0.0;

				Arrays.fill(gpsComponents, 0);

				// the next point is checked in turn (a spike gives two filtered points)
				continue;
			}


			if (addCurrentPoint) {

				durationSum += (double) track.getPoint(currentIndex).interval;

				// Mode 2 adds only duration here; its distance is computed from the spline when
				// the window closes.
				if (endOffset != 0) {

					if (useDoppler) {
						distanceSum += (((track.getPoint(currentIndex).dopplerSpeed + track.getPoint(currentIndex + 1).dopplerSpeed) / 2.0) * (track.getPoint(currentIndex).interval) / 1000.0);

						for (int k = 0; k < gpsComponents.length; k++) {
							gpsComponents[k] += ((
									track.getPoint(currentIndex).component(k)
											+
											track.getPoint(currentIndex + 1).component(k)) / 2.0) * (track.getPoint(currentIndex).interval) / 1000.0;
						}

					} else {
						distanceSum += (((track.getPoint(currentIndex).speed + track.getPoint(currentIndex + 1).speed) / 2.0) * (track.getPoint(currentIndex).interval) / 1000.0);
					}

				} else if (mode == 0) {

					distanceSum += useDoppler ? (track.getPoint(currentIndex).dopplerSpeed * track.getPoint(currentIndex).interval / 1000.0)
							:
							track.getPoint(currentIndex).distance;

					if (useDoppler)
							for (int k = 0; k < gpsComponents.length; k++) {
								gpsComponents[k] += (
										track.getPoint(currentIndex).component(k)) * (track.getPoint(currentIndex).interval) / 1000.0;
							}

				}
			}

			// A window closes on distance, or on duration with a 3 ms tolerance; for example, a 10
			// s limit closes at 9997 ms, so nine 1000 ms intervals plus one of 997 ms qualify.
			if ((byDistance && (distanceSum >= distanceLimit))
					|| ((!byDistance) && (durationSum >= distanceLimit * 1000.0 - 3)))
			{
				// mode 2 (cubic spline) replaces the sums by the spline integral
				if (mode == 2) {
					// Spline mode integrates (int)distanceLimit one-second intervals from
					// firstPointIndex and resets the window end and sums, so the recorded speed
					// equals that mean; for example, limit 10 and mean 5.2 give distance 52 over
					// 10000 ms.
					final double integrate = SegmentCalculator.integrateSpline((int) distanceLimit, track, firstPointIndex);

					currentIndex = firstPointIndex + ((int) distanceLimit) - 1;

					distanceSum = integrate * distanceLimit;
					durationSum = distanceLimit * 1000.0;
				}

				collection.addSegment(track, firstPointIndex, currentIndex, 1000.0 * (distanceSum / durationSum), distanceSum, gpsComponents, durationSum, 0, mode);

				// Mirrors the add step for the front point, including each component sum, so the
				// window can slide on by one point.
				durationSum -= (double) track.getPoint(firstPointIndex).interval;

				if (endOffset != 0) {

					if (useDoppler) {
						distanceSum -= (((track.getPoint(firstPointIndex).dopplerSpeed + track.getPoint(firstPointIndex + 1).dopplerSpeed) / 2.0) * (track.getPoint(firstPointIndex).interval) / 1000.0);

						for (int k = 0; k < gpsComponents.length; k++) {
							gpsComponents[k] -= ((
									track.getPoint(firstPointIndex).component(k)
											+
											track.getPoint(firstPointIndex + 1).component(k)) / 2.0) * (track.getPoint(firstPointIndex).interval) / 1000.0;
						}

					} else {
						distanceSum -= (((track.getPoint(firstPointIndex).speed + track.getPoint(firstPointIndex + 1).speed) / 2.0) * (track.getPoint(firstPointIndex).interval) / 1000.0);
					}
				} else if (mode == 0) {

					distanceSum -= useDoppler ? (track.getPoint(firstPointIndex).dopplerSpeed * track.getPoint(firstPointIndex).interval / 1000.0)
							:
							track.getPoint(firstPointIndex).distance;

					if (useDoppler)
							for (int k = 0; k < gpsComponents.length; k++) {
								gpsComponents[k] -= (
										track.getPoint(firstPointIndex).component(k)) * track.getPoint(firstPointIndex).interval / 1000.0;
							}

				}

				firstPointIndex += 1;

				if (! (currentIndex < firstPointIndex)) {
					addCurrentPoint = false;
					continue;
				}
			}

			currentIndex ++;
			addCurrentPoint = true;
		}

		final int count = Math.max(maxChained, limit);

		// Here spatialSeparation is forwarded, and the larger of maxChained and limit sets how
		// many segments are kept.
		return collection.selectSegments(count, spatialSeparation, track);

	}


	/**
	 * Natural cubic spline through segLen + 1 Doppler speed samples on unit spacing; out must hold segLen
	 * + 1 values, with both ends forced to zero.
	 */
	private static boolean fitSplineSecondDerivatives(
			final int segLen,
			final Track track,
			final int startPointIndex,
			final double[] out) {
		// With fewer than three intervals nothing is solved, and integrateSpline then returns 0.
		if (segLen < 3) {
			return false;
		}

		final double[] delta = new double[segLen];
		final double[] diag = new double[segLen];
		final double[] residual = new double[segLen];

		for (int i = 0; i < segLen; ++i) {
			// delta[i] is the change in Doppler speed across interval i, read from points
			// startPointIndex through startPointIndex + segLen.
			delta[i] = track.getPoint(i + 1 + startPointIndex).dopplerSpeed - track.getPoint(i + startPointIndex).dopplerSpeed;
		}

		// Thomas algorithm for the tridiagonal system M[i-1] + 4 M[i] + M[i+1] = 6 (delta[i] -
		// delta[i-1]), with index 0 unused; forward elimination gives diag values of 4, 3.75,
		// about 3.733 and so on.
		diag[1] = 4.;
		residual[1] = 6. * (delta[1] - delta[0]);

		for (int i = 2; i < segLen; ++i) {
			diag[i] = 4. - 1. / diag[i - 1];
			residual[i] = 6. * (delta[i] - delta[i - 1]) - (residual[i - 1] / diag[i - 1]);
		}

		out[segLen] = 0.;

		// Back substitution starts from the fixed zero at segLen and fills the interior second
		// derivatives.
		for (int i = segLen - 1; i > 0; --i) {
			out[i] = (residual[i] - out[i + 1]) / diag[i];
		}

		out[0] = 0.;
		return true;

	}

	/**
	 * Returns the mean Doppler speed over segLen unit intervals from startPointIndex, computed as
	 * the exact integral of the natural spline divided by segLen. It returns 0 when segLen is
	 * below 3 or when any interval in the window is not one second within 3 ms.
	 */
	private static double integrateSpline(final int segLen, final Track track, final int startPointIndex) {
		if (segLen < 3) {
			return 0.0;
		}

		final double[] out = new double[segLen + 1];

		if (!fitSplineSecondDerivatives(segLen, track, startPointIndex, out)) {
			return 0.0;
		}


		double speedSum = 0., secondDerivAcc = 0.;

		for (int i = 0; i <= segLen; ++i) {
			final long interv = track.getPoint(i + startPointIndex).interval;
			if ((interv < 997) || (interv > 1003)) {
				return 0.0;
			}

			speedSum += track.getPoint(i + startPointIndex).dopplerSpeed;
			secondDerivAcc += out[i];
		}

		// Over each interval the spline integral is (y[i] + y[i+1]) / 2 minus (M[i] + M[i+1]) /
		// 24; summed, the end terms count half. For example, a constant speed of 5 over 10
		// intervals leaves M all 0 and gives (55 - 5) / 10 = 5.
		return (speedSum - 0.5 * (track.getPoint(startPointIndex + 0).dopplerSpeed + track.getPoint(startPointIndex + segLen).dopplerSpeed) - (secondDerivAcc - 0.5 * (out[0] + out[segLen])) / 12) / segLen;
	}


}
