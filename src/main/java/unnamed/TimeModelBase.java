package unnamed;

import java.util.Date;

/**
 * Base time model logic; contains start, end and current time as Date
 * objects which are set by each model subtype.
 *
 * All changes to time-based objects should be made using these methods.
 */
public abstract class TimeModelBase implements TimeModel {
    public Date startTime;
    public Date endTime;
    public Date currentTime;
    public Date scratchTime;
    public boolean needsUpdate;

    public PlaybackClock owner;

    public TimeModelBase(final PlaybackClock owner) {
        this.owner = owner;
        this.startTime = new Date();
        this.endTime = new Date();
        this.currentTime = new Date();
        this.scratchTime = new Date();
        this.markDirty();
    }//end of constructor TimeModelBase(PlaybackClock)

    public final String formatCentiseconds() {
        // Centiseconds within the current second, always two digits; e.g. 12070 ms gives 1207,
        // then 07.
        long time = currentTime.getTime() / 10;
        int centiseconds = (int) (time - (time / 100) * 100);
        return ((centiseconds < 10) ? "0" : "") + centiseconds;
    }

    /**
     * These getters return the live Date fields, so setTime on a result changes this model
     * directly.
     */
    public final Date getStartTime() {
        return this.startTime;
    }

    public final Date getEndTime() {
        return this.endTime;
    }

    public final Date getCurrentTime() {
        return this.currentTime;
    }

    public final void flushUpdate() {
        // When the clock is stopped, a flush also puts the current time back to the start and
        // notifies.
        if (!owner.running) {
            this.resetToStart();
        }
        this.needsUpdate = false;
    }

    public void markChanged() {
        this.needsUpdate = true;
    }

    public final void markDirty() {
        this.needsUpdate = true;
    }

    public final void resetToStart() {
        DateUtils.copyDate(currentTime, startTime);
        owner.notifyChanged();
    }

    public final void jumpToEnd() {
        DateUtils.copyDate(currentTime, endTime);
        owner.notifyChanged();
    }

    public final void seekFraction(final double fraction) {
        // Linear between start and end and not clamped; e.g. start 1000, end 3000, fraction 0.25
        // gives 1500. Unlike the jumps, this does not notify the owner.
        long newTimeValue = (long) (fraction * endTime.getTime() +
            (1 - fraction) * startTime.getTime());
        this.seekTo(newTimeValue);
    }

    /**
     * Sets the current time.*/
    public final void seekTo(final long time) {
        this.currentTime.setTime(time);
    }

    public final double getFraction() {
        // With equal start and end this divides by zero and gives NaN or infinity.
        return ((double) (this.currentTime.getTime() - this.startTime.getTime())) / ((double) (this.endTime.getTime() - this.startTime.getTime()));
    }

    public final void setTime(long time) {
        currentTime.setTime(time);
    }

    /**
     *Moves the current time by the given amount; past either end it goes to the start or the end
     *depending on the owner's setting.
     */
    public final void advance(long value) {
        long futureTime = currentTime.getTime() + value;
        // Only a move that crosses an end notifies the owner; with looping, passing the end wraps
        // to the start and passing the start wraps to the end, otherwise it stops at that end.
        if (value > 0 && futureTime > endTime.getTime()) {
            if (owner.looping) {
                resetToStart();
            }
            else {
                jumpToEnd();
            }
        }
        else if (value < 0 && futureTime < startTime.getTime()) {
            if (owner.looping) {
                jumpToEnd();
            }
            else {
                resetToStart();
            }
        }
        else {
            setTime(futureTime);
        }
    }

    public final void refresh() {
        this.markChanged();
        // Items are added before clamping, so the clamp uses whatever range addItem leaves.
        for (int i = 0; i < owner.raceItems.size(); i++) {
            this.addItem((Track) owner.raceItems.get(i));
        }//end loop
        clampToRange();
    }//end of method refresh()

    public final void clampToRange() {
        if (currentTime.before(startTime)) {
            resetToStart();
        }
        if (currentTime.after(endTime)) {
            jumpToEnd();
        }
    }
}//end of TimeModelBase class
