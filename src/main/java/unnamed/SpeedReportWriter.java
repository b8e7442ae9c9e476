/*
 * Merges all tracks' point times into one timeline and writes subtitle-style text. Each step
 * between consecutive point times gets a numbered block with its time span. The block then lists,
 * for each track active at the step's end, its speed in knots and its angle off the rotation axis.
 * The whole report is built in the constructor and handed to the background exporter; nothing is
 * written when there are no tracks.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Builds subtitle text with the speed and angle of each track and hands it to the exporter.
 */
public final class SpeedReportWriter
{
    private RaceData data;
    private PlaybackClock clock;
	private ArrayList tracks;

    static
    {
        new SimpleDateFormat("HH:mm:ss,SSS");
    }

    public SpeedReportWriter(RaceData data, PlaybackClock clock)
    {
		this.data = data;
		this.tracks = this.data.getSeries("track").items;
		this.clock = clock;
        buildReport();
    }

    private void buildReport()
    {
		if (this.tracks.size()==0)
        {
            return;
        }

        StringBuffer buffer = new StringBuffer();

		Date begin = new Date();
        long start = this.clock.getStart().getTime();
        long end = this.clock.getEnd().getTime() ;

        long done = start;

        long remainingNumbers = 0;

		// Each track keeps its own read index; tracks stop taking part once their index passes
		// the last point.
		int[] indices = new int[this.tracks.size()];
		boolean[] live = new boolean[this.tracks.size()];
        for (int i = 0; i < indices.length; i++)
        {
            indices[i] = 0; //current index
            live[i] = true;
        }

        boolean toBeSkipped = true;
        int counter = 0;

        while (done < end)
        {
            // end + 1 marks that no live track has a point left; once all tracks are finished,
            // done becomes end + 1 and the loop ends after this pass.
            long nextTime = end + 1; //nothing found yet
            long previous = done;

            //find the earliest next point time of all live tracks
            for (int i = 0; i < indices.length; i++)
            {
                Track current = (Track)this.tracks.get(i);
                if (live[i])
                {
                    if (current.getPoint(indices[i]).time.getTime() < nextTime)
                    {
                        nextTime = current.getPoint(indices[i]).time.getTime();
                    }
                }
            }
            done = nextTime;

			// The first step only moves done onto the earliest point time, so no block covers the
			// span from the clock start to that point.
			if (toBeSkipped)
            {
				toBeSkipped = false;
            }
            else
            {
                counter++;

                buffer.append(counter + "\r\n");
                buffer.append(TimeFormat.formatDurationMillis(previous - start));
                buffer.append(" --> ");
                buffer.append(TimeFormat.formatDurationMillis(done - start));
                buffer.append("\r\n");

			    for (int i2=0; i2<this.tracks.size(); i2++)
                {
				    Track t = (Track)this.tracks.get(i2);
				    if (t.getStartMillis()<done && t.getEnd().getTime()>=done)
                    {
                        // Takes the point just before the track's read index, which is the last
                        // point already passed, clamped to 0.
                        TrackPoint p = t.getPoint(Math.max(0, indices[i2] - 1));

					    if (this.tracks.size()>1)
                        {
						    buffer.append(t.name+"   ");
                        }

                        // The heading is measured from the rotation angle in degrees minus 90,
                        // then folded into 0..180; e.g. heading 350 with rotation 0 gives |350 +
                        // 90| % 360 = 80.
                        int trueAngle = Math.abs((int) (p.heading - (Math.toDegrees(this.data.rotation.angle) - 90)) % 360);

                        if (trueAngle > 180)
                        {
                            trueAngle = 360 - trueAngle;
                        }

					    buffer.append(Formats.decimalFormat.format(p.speed * 1.9438444924406046) + " knots"+"   ");

					    buffer.append(trueAngle+" degrees"+"\r\n");

                    }
                }
                // The credit line appears only in blocks that end within 10000 ms of the start.
                if (done - start <= 10000)
                {
                    buffer.append("subtitled with GpsarPro\r\n");
                }

                buffer.append("\r\n");
            }

            //advance every live track whose next point is at this time

            for (int i = 0; i < indices.length; i++)
            {
				Track t = (Track)this.tracks.get(i);
                // Every live track whose current point falls exactly at the step time advances, so
                // equal times across tracks form a single step.
                if (live[i] && t.getPoint(indices[i]).time.getTime() == nextTime)
                {
                    indices[i] = indices[i] + 1;
					// A track stops once its last point has ended a step.
					if (indices[i]==t.getPointCount())
                    {
                        live[i] = false;
                    }
                }
            }
        }

        FileExporter.saveInBackground(new TextFileSaver(buffer.toString()), 12, true);
    }
}
