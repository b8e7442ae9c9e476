package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Builds scored segments over a track by sliding a window of points, in one of the modes listed in
 * methodNames.
 */
public final class SegmentCalculator
{
	public static final String[] methodNames = {"rectangle", "trapeze", "cubicspline"};


	/**
	 * Sliding-window search: the window grows at currentIndex and shrinks at firstPointIndex;
	 * returns what selectSegments keeps from the collection.
	 */
	public final ArrayList computeSegments(final double threshold,
	                                       final Track trackFile,
	                                       final boolean dopFilter,
	                                       final double minSpeed,
	                                       final int maxChained,
	                                       final int limit,
	                                       final boolean verboseDescription,
	                                       final boolean useSpeed,
	                                       final boolean enableTimeFilter,
	                                       final int minTimeSeconds,
	                                       final boolean enableSpeedFilter,
	                                       final double maxAllowedSpeed) {

		// Passed to addSegment as its mode argument: 1 when the averaged-speed sum is used,
		// otherwise 0.
		final int dopMultiplier = dopFilter ? 1 : 0;

		final SegmentCollection collection = new SegmentCollection();
		double distanceSum = 0.0;
		double totalDuration = 0.0;

		trackFile.getPoint(0);

		double segmentStartULength = 0.0;
		double segmentStartDuration = 0.0;

		int firstPointIndex = 0;
		boolean addTravailleurLen = true;

		int currentIndex = 0;
		int chainCount = 0;
		int chainStartIndex = 0;
		boolean acceptCurrent = false;

		// Stops one point early because the averaged branch also reads point currentIndex + 1.
		while (currentIndex < (trackFile.getPointCount() - 1) && firstPointIndex < (trackFile.getPointCount() - 1)) {

			boolean isPause = ((enableTimeFilter && (trackFile.getPoint(currentIndex).satellites < minTimeSeconds)) || (enableSpeedFilter && (trackFile.getPoint(currentIndex).speed > maxAllowedSpeed)));

			// A pause or a filtered point restarts the window after it, dropping all accumulated
			// sums.
			if (trackFile.getPoint(currentIndex).type != 0 || isPause) {

				currentIndex += 1;

				firstPointIndex = currentIndex;
				distanceSum = totalDuration = 0.0;
				// the next point is checked in turn (a spike gives two filtered points)
				continue;
			}

			// False only when the window just shrank and currentIndex was not moved, so its point
			// must not be counted twice.
			if (addTravailleurLen) {

				totalDuration += trackFile.getPoint(currentIndex).interval;

				double segmentSpeed;

				if (dopFilter) {
					// Trapeze rule: mean of this and the next point's speed times the interval in
					// seconds, e.g. (4 + 6) / 2 * 1000 / 1000 = 5.
					segmentSpeed = useSpeed ? ((trackFile.getPoint(currentIndex).dopplerSpeed + trackFile.getPoint(currentIndex + 1).dopplerSpeed) / 2.0)
							* ((double)trackFile.getPoint(currentIndex).interval) / 1000.0
							:
							((trackFile.getPoint(currentIndex).speed + trackFile.getPoint(currentIndex + 1).speed) / 2.0)
									* ((double)trackFile.getPoint(currentIndex).interval) / 1000.0;
				} else {
					segmentSpeed = useSpeed ? (trackFile.getPoint(currentIndex).dopplerSpeed * trackFile.getPoint(currentIndex).interval / 1000.0) :
							trackFile.getPoint(currentIndex).distance;
				}

				distanceSum += segmentSpeed;

				// While a chain is open, remember what was added since it began so it can be rolled back.
				if (chainCount != 0) {

					segmentStartDuration += ((double)trackFile.getPoint(currentIndex).interval);
					segmentStartULength += segmentSpeed;

				}
			}

			// Over minSpeed the window is too long: any open chain is rolled back to where it
			// began, then the first point is dropped.
			if (distanceSum > minSpeed) {

				if (chainCount != 0) {
					currentIndex = chainStartIndex;

					distanceSum -= segmentStartULength;
					totalDuration -= segmentStartDuration;
					segmentStartULength = segmentStartDuration = 0.0;

					chainCount = 0;
				}

				acceptCurrent = true;

			} else if (distanceSum > (minSpeed / 2)
					&&
					(DistanceCalc.distance(trackFile.getPoint(firstPointIndex), trackFile.getPoint(currentIndex + 1)) <= threshold)
					) {
				// The score passed is distance per second, since totalDuration is in milliseconds.
				collection.addSegment(trackFile, firstPointIndex, currentIndex, 1000.0 * (distanceSum / totalDuration), distanceSum, new double[0], totalDuration, 0, dopMultiplier);

				// Only the first match fixes chainStartIndex, so a rollback returns to the start
				// of the whole chain.
				if (chainCount == 0) {
					chainCount = 1;
					chainStartIndex = currentIndex;
				}

			} else {

				if (chainCount != 0) {
					currentIndex = chainStartIndex;

					distanceSum  -= segmentStartULength;
					totalDuration -= segmentStartDuration;
					segmentStartULength = segmentStartDuration = 0.0;

				}

				chainCount = 0;
			}

			if (acceptCurrent) {

				acceptCurrent = false;

				// Removes the first point's contribution with exactly the formula used to add it,
				// keeping the sums in step with the window.
				totalDuration -= (double) trackFile.getPoint(firstPointIndex).interval;

				if (dopFilter) {
					distanceSum -= useSpeed ? ((trackFile.getPoint(firstPointIndex).dopplerSpeed + trackFile.getPoint(firstPointIndex + 1).dopplerSpeed) / 2.0) * ((double)trackFile.getPoint(firstPointIndex).interval) / 1000.0
							: ((trackFile.getPoint(firstPointIndex).speed + trackFile.getPoint(firstPointIndex + 1).speed) / 2.0) * ((double)trackFile.getPoint(firstPointIndex).interval) / 1000.0;
				} else {
					distanceSum -= useSpeed ? (trackFile.getPoint(firstPointIndex).dopplerSpeed * trackFile.getPoint(firstPointIndex).interval / 1000.0) :
							trackFile.getPoint(firstPointIndex).distance;
				}

				firstPointIndex ++;

				// While the window is still non-empty, loop again without advancing currentIndex
				// so the shorter window is tested.
				if (currentIndex >= firstPointIndex) {
					addTravailleurLen = false;
					continue;
				}
			}

			currentIndex += 1;
			addTravailleurLen = true;

		}

		// selectSegments gets the larger of the two counts.
		final int min = Math.max(limit, maxChained);
		return collection.selectSegments(min, false, trackFile);
	}


	/**
	 * Fixed-length windows: with dopFilter the window closes on accumulated distance, otherwise on
	 * duration; mode picks rectangle, trapeze or cubic spline.
	 */
	public static ArrayList computeSegmentsByMode(final Track trackFile, final int mode,
												  final double distanceLimit,
												  final boolean dopFilter,
												  final int limit,
												  final int maxChained,
												  final boolean verboseDescription,
												  final boolean useSpeed,
												  final boolean enableTimeFilter,
												  final int minTimeSeconds,
												  final boolean enableSpeedFilter,
												  final double maxAllowedSpeed) {

		// mode 1 (trapeze) also reads the following point
		final int endOffset = (mode == 1) ? 1 : 0;

		final SegmentCollection collection = new SegmentCollection();
		double distanceSum = 0.0;
		double durationSum = 0.0;
		// Per-component sums are kept only when the track has more than one GPS component.
		final double[] gpsComponents = new double[trackFile.nGPS > 1 ? trackFile.nGPS : 0];

		for (int k = 0; k < gpsComponents.length; k++) {
			gpsComponents[k] = 0.0;
		}

		trackFile.getPoint(0);

		double accumulationStartLen = 0.0;

		boolean addTravailleurLen = true;

		// Thresholds above 2000 (dopFilter) or 100 (otherwise) let windows run across pause
		// points.
		final boolean allowMultiPause = (((dopFilter && (distanceLimit > 2000.)) || ((!dopFilter) && (distanceLimit > 100.))));


		int firstPointIndex = 0;

		int currentIndex = 0;

		while (currentIndex < (trackFile.getPointCount() - (1 + endOffset)) && firstPointIndex < (trackFile.getPointCount())) {

			boolean isPause = ((enableTimeFilter && (trackFile.getPoint(currentIndex).satellites < minTimeSeconds)) || (enableSpeedFilter && (trackFile.getPoint(currentIndex).speed > maxAllowedSpeed)));

			// A pause point resets the window only when multi-pause is not allowed; filtered
			// points always reset it.
			if ((trackFile.getPoint(currentIndex).type != 0 && ! allowMultiPause) || isPause) {

				currentIndex += 1;

				firstPointIndex = currentIndex;
				distanceSum = durationSum = 0.0;

				Arrays.fill(gpsComponents, 0);

				// the next point is checked in turn (a spike gives two filtered points)
				continue;
			}


			if (addTravailleurLen) {

				durationSum += (double) trackFile.getPoint(currentIndex).interval;

				if (endOffset != 0) {

					if (useSpeed) {
						distanceSum += (((trackFile.getPoint(currentIndex).dopplerSpeed + trackFile.getPoint(currentIndex + 1).dopplerSpeed) / 2.0) * (trackFile.getPoint(currentIndex).interval) / 1000.0);

						for (int k = 0; k < gpsComponents.length; k++) {
							gpsComponents[k] += ((
									trackFile.getPoint(currentIndex).component(k)
											+
											trackFile.getPoint(currentIndex + 1).component(k)) / 2.0) * (trackFile.getPoint(currentIndex).interval) / 1000.0;
						}

					} else {
						distanceSum += (((trackFile.getPoint(currentIndex).speed + trackFile.getPoint(currentIndex + 1).speed) / 2.0) * (trackFile.getPoint(currentIndex).interval) / 1000.0);
					}

				} else if (mode == 0) {

					distanceSum += useSpeed ? (trackFile.getPoint(currentIndex).dopplerSpeed * trackFile.getPoint(currentIndex).interval / 1000.0)
							:
							trackFile.getPoint(currentIndex).distance;

					if (useSpeed)
							for (int k = 0; k < gpsComponents.length; k++) {
								gpsComponents[k] += (
										trackFile.getPoint(currentIndex).component(k)) * (trackFile.getPoint(currentIndex).interval) / 1000.0;
							}

				}
			}

			// The duration test allows 3 ms of slack, so a 10 s limit closes at 9997 ms.
			if ((dopFilter && (distanceSum >= distanceLimit))
					|| ((!dopFilter) && (durationSum >= distanceLimit * 1000.0 - 3)))
			{
				// mode 2 (cubic spline) replaces the sums by the spline integral
				if (mode == 2) {
					// Replaces the sums by the spline mean speed over distanceLimit points and
					// moves currentIndex to the last point covered.
					final double integrate = SegmentCalculator.integrateSpline((int) distanceLimit, trackFile, firstPointIndex);

					currentIndex = firstPointIndex + ((int) distanceLimit) - 1;

					distanceSum = integrate * distanceLimit;
					durationSum = distanceLimit * 1000.0;
				}

				collection.addSegment(trackFile, firstPointIndex, currentIndex, 1000.0 * (distanceSum / durationSum), distanceSum, gpsComponents, durationSum, 0, mode);

				// Subtracts the first point exactly as it was added so sums match the new window.
				durationSum -= (double) trackFile.getPoint(firstPointIndex).interval;

				if (endOffset != 0) {

					if (useSpeed) {
						distanceSum -= (((trackFile.getPoint(firstPointIndex).dopplerSpeed + trackFile.getPoint(firstPointIndex + 1).dopplerSpeed) / 2.0) * (trackFile.getPoint(firstPointIndex).interval) / 1000.0);

						for (int k = 0; k < gpsComponents.length; k++) {
							gpsComponents[k] -= ((
									trackFile.getPoint(firstPointIndex).component(k)
											+
											trackFile.getPoint(firstPointIndex + 1).component(k)) / 2.0) * (trackFile.getPoint(firstPointIndex).interval) / 1000.0;
						}

					} else {
						distanceSum -= (((trackFile.getPoint(firstPointIndex).speed + trackFile.getPoint(firstPointIndex + 1).speed) / 2.0) * (trackFile.getPoint(firstPointIndex).interval) / 1000.0);
					}
				} else if (mode == 0) {

					distanceSum -= useSpeed ? (trackFile.getPoint(firstPointIndex).dopplerSpeed * trackFile.getPoint(firstPointIndex).interval / 1000.0)
							:
							trackFile.getPoint(firstPointIndex).distance;

					if (useSpeed)
							for (int k = 0; k < gpsComponents.length; k++) {
								gpsComponents[k] -= (
										trackFile.getPoint(firstPointIndex).component(k)) * trackFile.getPoint(firstPointIndex).interval / 1000.0;
							}

				}

				firstPointIndex += 1;

				if (! (currentIndex < firstPointIndex)) {
					addTravailleurLen = false;
					continue;
				}
			}

			currentIndex ++;
			addTravailleurLen = true;
		}

		final int min = Math.max(maxChained, limit);

		return collection.selectSegments(min, verboseDescription, trackFile);

	}


	/**
	 * Natural cubic spline through segLen + 1 Doppler speed samples on unit spacing; out must hold segLen
	 * + 1 values, with both ends forced to zero.
	 */
	private static boolean fitSplineSecondDerivatives(
			final int segLen,
			final Track trackFile,
			final int startPointIndex,
			final double[] out) {
		// Fewer than 3 intervals leave no interior point to solve for.
		if (segLen < 3) {
			return false;
		}

		final double[] delta = new double[segLen];
		final double[] diag = new double[segLen];
		final double[] residual = new double[segLen];

		for (int i = 0; i < segLen; ++i) {
			delta[i] = trackFile.getPoint(i + 1 + startPointIndex).dopplerSpeed - trackFile.getPoint(i + startPointIndex).dopplerSpeed;
		}

		// Forward sweep of the tridiagonal system with 1-4-1 coefficients; index 0 is unused
		// because the end value is fixed.
		diag[1] = 4.;
		residual[1] = 6. * (delta[1] - delta[0]);

		for (int i = 2; i < segLen; ++i) {
			diag[i] = 4. - 1. / diag[i - 1];
			residual[i] = 6. * (delta[i] - delta[i - 1]) - (residual[i - 1] / diag[i - 1]);
		}

		out[segLen] = 0.;

		// Back substitution from the fixed zero at the far end.
		for (int i = segLen - 1; i > 0; --i) {
			out[i] = (residual[i] - out[i + 1]) / diag[i];
		}

		out[0] = 0.;
		return true;

	}

	/**
	 * Returns the mean of the spline over segLen unit intervals, or 0 when the segment is too
	 * short or the spacing is irregular.
	 */
	private static double integrateSpline(final int segLen, final Track trackFile, final int startPointIndex) {
		if (segLen < 3) {
			return 0.0;
		}

		final double[] out = new double[segLen + 1];

		if (!fitSplineSecondDerivatives(segLen, trackFile, startPointIndex, out)) {
			return 0.0;
		}


		double firstDerivAcc = 0., secondDerivAcc = 0.;

		for (int i = 0; i <= segLen; ++i) {
			final long interv = trackFile.getPoint(i + startPointIndex).interval;
			// Requires each interval to be 1000 ms within 3 ms, since the spline assumes unit
			// spacing.
			if ((interv < 997) || (interv > 1003)) {
				return 0.0;
			}

			firstDerivAcc += trackFile.getPoint(i + startPointIndex).dopplerSpeed;
			secondDerivAcc += out[i];
		}

		// Trapezoid sum minus the spline correction (sum of second derivatives / 12), divided by
		// segLen.
		return (firstDerivAcc - 0.5 * (trackFile.getPoint(startPointIndex + 0).dopplerSpeed + trackFile.getPoint(startPointIndex + segLen).dopplerSpeed) - (secondDerivAcc - 0.5 * (out[0] + out[segLen])) / 12) / segLen;
	}


}
