/*
 * Time model for the player that works in elapsed milliseconds, not wall-clock time: startTime is
 * fixed at 0 and endTime is the longest track duration added since the last reset. toClockTime and
 * toTrackTime subtract or add a range's start to convert between the two scales. Both return the
 * shared scratchTime object, so the next call overwrites the Date that was returned. The range
 * bounds from owner are compared against elapsed offsets, and all formatted values go through
 * TimeFormat.formatDuration.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles time representation in player
 * Absolute time is substituted by time elapsed from the track start
 */
public final class TimeSpanModel extends TimeModelBase
{

    static
    {
        new SimpleDateFormat("HH:mm:ss"); // NOI18N
    }

    /**
     * Elapsed time always begins at zero, so the start is set to 0 instead of being taken from any
     * track.
     */
    public TimeSpanModel(PlaybackClock clock)
    {
        super(clock);
        markDirty();
        startTime.setTime(0);
    }

    @Override
    public final Date getDisplayTime()
    {
        // currentTime already holds elapsed millis, set by setOffset, so it is returned without
        // conversion.
        return currentTime;
    }

    @Override
    public final Date normalize(Date time)
    {
        return time;
    }

    @Override
    public final Date toClockTime(TimeRange range, long millis)
    {
        // For example, a range starting at 10,000 and millis 25,000 give 15,000 elapsed.
        scratchTime.setTime(millis - range.getStart().getTime());
        return scratchTime;
    }

    /**
     * Reverse of toClockTime: adds the range start back onto elapsed time.
     */
    @Override
    public final Date toTrackTime(TimeRange range, long millis)
    {
        scratchTime.setTime(millis + range.getStart().getTime());
        return scratchTime;
    }

    /**
     * The longest track sets the maximum; the first track after markChanged/markDirty overwrites
     * it, even a shorter one.
     */
    @Override
    public final void addItem(Track t)
    {
        // For example, a track from 1,000,000 to 1,060,000 has a duration of 60,000, which becomes
        // endTime if it is longer than the current end or if an update is pending.
        long tDuration = t.getEnd().getTime() - t.getStart().getTime();
        if (needsUpdate || tDuration > endTime.getTime())
        {
            endTime.setTime(tDuration);
        }
        flushUpdate();
    }

    @Override
    public final String formatStartTime()
    {
        return TimeFormat.formatDuration(startTime.getTime());
    }

    @Override
    public final String formatEndTime()
    {
        return TimeFormat.formatDuration(endTime.getTime());
    }

    @Override
    public final String formatCurrentTime()
    {
        return TimeFormat.formatDuration(currentTime.getTime());
    }

    @Override
    public final String formatRangeStart()
    {
        // Shows "--" while no range is set; otherwise it formats the owner's range minimum as a
        // duration.
        if (owner.isRangeSet())
        {
            return TimeFormat.formatDuration(owner.getRangeMin());
        } else
        {
            return "--"; // NOI18N
        }
    }

    @Override
    public final String formatRangeEnd()
    {
        if (owner.isRangeSet())
        {
            return TimeFormat.formatDuration(owner.getRangeMax());
        } else
        {
            return "--"; // NOI18N
        }
    }

    @Override
    public final void applyOffset(Detachable track)
    {
        // Each track seeks to its own start plus the shared elapsed time, so tracks with different
        // starts line up; for example, a start of 1,000,000 and current 30,000 seek to 1,030,000.
        track.seekTo(track.getStartMillis() + currentTime.getTime());
    }

    @Override
    public final void markChanged()
    {
        // Only raises the flag, so the next addItem replaces endTime even with a shorter track.
        needsUpdate = true;
    }

    @Override
    public final boolean isWithinRange(TimeRange range, long elapsed)
    {
        // Both bounds are inclusive and are compared with the elapsed offset from the range start.
        long offset = elapsed - range.getStart().getTime();
        return offset >= owner.getRangeMin() && offset <= owner.getRangeMax();
    }

    @Override
    public final void setOffset(TimeRange range, long absoluteTime)
    {
        currentTime.setTime(absoluteTime - range.getStart().getTime());
    }
}
