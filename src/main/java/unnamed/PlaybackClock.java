/*
 * Playback clock for the race: it forwards every time query, seek and range call to whichever of
 * two sources is active, live or replay. start creates one background thread that, about every 50
 * ms, advances the active source by elapsed wall time scaled by speed and direction, then pushes
 * the new offset to every tick listener. Tracks added are handed to both sources and watched for
 * changes; the clock also keeps a selectable time range and three listener lists, and pause blocks
 * the thread until start notifies it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public final class PlaybackClock extends ModelEventSource implements TimeRange, PlayerListener, Runnable {

	/**
	 * activeSource always points at one of these two; switching clears the range and notifies
	 * every listener again.
	 */
	private TimeModelBase replaySource;
	private LiveSource liveSource;
	private TimeModelBase activeSource;

	public ArrayList raceItems;
	private ArrayList tickListeners;
	private ArrayList changeListeners;
	private ArrayList dataListeners;

	/**
	 * Volatile because UI calls set it while the playback thread reads it.
	 */
	public volatile boolean paused;
	
	// threads
	private Thread thread;
	/**
	 * True while at least one track is loaded; it gates advancing in run and the text getters.
	 */
	public boolean running;

	// timestamps
	private long lastTick; // dernière mise à jour du thread
	/**
	 * Wall-clock milliseconds of the previous step; the gap to lastTick is how far the next step
	 * moves.
	 */
	private long previousTick; // avant-dernière mise à jour du thread

	// parameters
	private float speedFactor;
	private int state; // 1 while playing, 2 when paused

	private int direction; // 1 forward, -1 backward

	// etat
	public boolean looping;

	private long rangeStart; // extremities of the time range
	private long rangeEnd;
	private boolean hasStart = false; // has the start range end-point been
	// set
	private boolean hasEnd = false; // has the end range end-point been set
	
	public long startTime;
	public long endTime;
	public boolean timesSet;

	public PlaybackClock() {
		this.raceItems = new ArrayList();
		this.tickListeners = new ArrayList();
		this.changeListeners = new ArrayList();
		this.dataListeners = new ArrayList();
		this.paused = true;
		this.liveSource = new LiveSource(this);
		this.replaySource = new TimeSpanModel(this);
		// The listener lists created above must exist here, since useLiveSource already fires
		// range and change notifications.
		this.useLiveSource();
		this.state = 2;
		this.direction = 1;
		this.speedFactor = 1.0f;
		this.running = false;
		this.looping = false;
	}

	public final Date getStart() {
		return this.activeSource.getStartTime();
	}

	public final Date getEnd() {
		return this.activeSource.getEndTime();
	}

	public final long getDuration() {
		return this.getEnd().getTime() - this.getStart().getTime();
	}

	// boucle principale

	public final synchronized void start() {
		this.state = 1;
		// Resetting previousTick makes the first step after a start cover only the time since the
		// start, not the time spent paused.
		this.previousTick = (new Date()).getTime();
		// The first call starts the thread; later calls wake it with notify, which is why this
		// method is synchronized.
		if (this.thread == null) {
			this.thread = new Thread(this);
			this.paused = false;
			this.thread.start();
		} else if (this.paused) {
			this.paused = false;
			this.notify();
		}
	}

	public final void pause() {
		this.state = 2;
		// No notify is needed: the thread checks paused after its next sleep and waits there.
		this.paused = true;
	}
	
	public final void setSpeedLevel(int value) {
		this.liveSource.setSpeedLevel(value);
	}

	public final void useReplaySource() {
		this.clearRange();
		this.activeSource = this.replaySource;
		this.notifyAllTicks();
		this.notifyChanged();
		this.fireChanged();
	}

	public final void useLiveSource() {
		this.clearRange();
		this.activeSource = this.liveSource;
		this.notifyAllTicks();
		this.notifyChanged();
		this.fireChanged();
	}

	public final boolean isReplaying() {
		if (this.activeSource == this.replaySource) {
			return true;
		}
		return false;
	}

	public final void addTickListener(Detachable ticked) {
		this.tickListeners.add(ticked);
		// The new listener is brought to the current time straight away.
		this.notifyTick(ticked);
	}

	public final void removeTickListener(Detachable ticked) {
		this.tickListeners.remove(ticked);
	}

	public final void addItem(Track item) {
		this.raceItems.add(item);
		item.addListener(this);
		this.liveSource.addItem(item);
		this.replaySource.addItem(item);
		if (!this.running) {
			this.running = true;
		}
		this.notifyAllTicks();
		this.notifyChanged();
		this.fireChanged();
	}
	
	public final void removeItem(Track item) {
		this.raceItems.remove(item);
		item.removeListener(this);
		// With the last track gone the clock stops and both sources are marked dirty instead of
		// refreshed.
		if (this.raceItems.size() == 0) {
			this.running = false;
			this.pause();
			this.liveSource.markDirty();
			this.replaySource.markDirty();
		} else {
			this.liveSource.refresh();
			this.replaySource.refresh();
		}
		this.fireChanged();
	}

	private void notifyTick(Detachable item) {
		this.activeSource.applyOffset(item);
	}

	private void notifyAllTicks() {
		for (int i = 0; i < this.tickListeners.size(); ++i) {
			this.notifyTick((Detachable) this.tickListeners.get(i));
		}
	}

	public final String getStartText() {
		if (!this.running) {
			// Shown while no track is loaded.
			return "--";
		}
		return this.activeSource.formatStartTime();
	}

	public final String getEndText() {
		if (!this.running) {
			return "--";
		}
		return this.activeSource.formatEndTime();
	}

	public final String getCurrentText() {
		if (!this.running) {
			return "--";
		}
		return this.activeSource.formatCurrentTime();
	}

	public final String getRangeStartText() {
		return this.activeSource.formatRangeStart();
	}

	public final String getRangeEndText() {
		return this.activeSource.formatRangeEnd();
	}

	public final String getCentisecondsText() {
		return this.activeSource.formatCentiseconds();
	}

	public final void setPosition(double position) {
		this.activeSource.seekFraction(position);
		this.notifyAllTicks();
		this.notifyChanged();
	}

	public final void setTime(long timestamp) {
		this.activeSource.setTime(timestamp);
		this.notifyAllTicks();
		this.notifyChanged();
	}

	public final void setTimeOf(TimeRange model, long timestamp) {
		this.activeSource.setOffset(model, timestamp);
		this.notifyAllTicks();
		this.notifyChanged();
	}

	public final double getPosition() {
		return this.activeSource.getFraction();
	}

	public final void fireChanged() {
		for (int i = 0; i < this.changeListeners.size(); ++i) {
			((PlayerListener) this.changeListeners.get(i)).onChanged();
		}
	}

	public final void fireRangeChanged() {
		for (int i = 0; i < this.dataListeners.size(); ++i) {
			((PanelListener) this.dataListeners.get(i)).onTimelineChanged(this);
		}
	}
	
	public final void setSpeedFactor(int factor) {
		this.speedFactor = factor;
	}
	
	public final void run() {
		while (true) {
			try {
				// The wait loop rechecks paused, so only start, which clears it and notifies, lets
				// playback resume.
				Thread.sleep(50);
				if (this.paused) {
					synchronized (this) {
						while (this.paused) {
							this.wait();
						}
					}
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			if (this.running) {
				this.lastTick = (new Date()).getTime();
				long millis = this.lastTick - this.previousTick;
				this.previousTick = this.lastTick;
				// Example: 50 ms elapsed at speedFactor 3 playing backward gives advanceBy(-150).
				millis *= (long) this.speedFactor;
				millis *= this.direction;
				this.advanceBy(millis);
			} else {
				// With no tracks the loop polls once per second; the idle time is not played later.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				this.previousTick = (new Date()).getTime();
			}
		}
	}

	public final void advanceBy(long milli) {
		try {
			// Any exception from the source is printed as TimeJump, and the listener notifications
			// for that step are skipped.
			this.activeSource.advance(milli);
			this.notifyAllTicks();
			this.notifyChanged();
		} catch (Exception ex) {
			System.out.println("TimeJump");
		}
	}

	public final void playForward() {
		this.direction = +(1);
		this.start();
	}

	public final void playBackward() {
		this.direction = -(1);
		this.start();
	}

	public final void togglePlay() {
		// Does nothing once pause has set state 2; while state is 1 it flips between paused and
		// playing.
		if (this.state == 2) {
			return;
		}
		if (this.paused) {
			this.start();
			return;
		}
		this.paused = true;
	}

	public final void goToStart() {
		this.activeSource.resetToStart();
		this.notifyAllTicks();
		this.notifyChanged();
	}

	public final void goToEnd() {
		this.activeSource.jumpToEnd();
		this.notifyAllTicks();
		this.notifyChanged();
	}

	public final Date getCurrentTime() {
		return this.activeSource.getCurrentTime();
	}

	public final Date getDisplayTime() {
		return this.activeSource.getDisplayTime();
	}

	public final Date clampDate(Date date) {
		return this.activeSource.normalize(date);
	}

	public final Date toTrackTime(TimeRange targetModel, long time) {
		return this.activeSource.toTrackTime(targetModel, time);
	}

	public final Date toTrackDate(TimeRange targetModel, Date date) {
		return this.toTrackTime(targetModel, date.getTime());
	}

	public final Date toClockDate(TimeRange targetModel, Date date) {
		return this.activeSource.toClockTime(targetModel, date.getTime());
	}

	public final long getRangeMin() {
		// The range may be picked in either order: start 500 and end 200 give min 200 and max 500.
		return Math.min(rangeStart, rangeEnd);
	}

	public final long getRangeMax() {
		return Math.max(rangeStart, rangeEnd);
	}

	public final boolean isRangeSet() {
		if (this.hasStart && this.hasEnd) {
			return true;
		}
		return false;
	}

	public final void setRangeStart(long start) {
		// Clearing first drops any old end point, so isRangeSet stays false until a new end is
		// set; listeners are notified twice.
		this.clearRange();
		this.rangeStart = start;
		this.hasStart = true;
		this.fireRangeChanged();
	}

	public final void setRangeEnd(long end, boolean notify) {
		// Negative ends are ignored.
		if (end < 0L) {
			return;
		}
		this.rangeEnd = end;
		this.hasEnd = true;
		if (notify) {
			this.fireRangeChanged();
		}
	}

	public final void setRangeEndNotify(long end) {
		this.setRangeEnd(end, true);
	}

	public final void clearRange() {
		this.hasStart = false;
		this.hasEnd = false;
		this.fireRangeChanged();
	}

	public final boolean isWithinRange(Track runner, long time) {
		return this.activeSource.isWithinRange(runner, time);
	}
	
	/**
	 * Tracks register this clock as their listener in addItem; on a change both sources refresh
	 * and every listener is told.
	 */
	public final void onChanged() {
		liveSource.refresh();
		replaySource.refresh();
		notifyAllTicks();
		fireChanged();
	}

	public final void removeListener(PlayerListener l) {
		this.changeListeners.remove(l);
	}

	public final void addListener(PlayerListener l) {
		this.changeListeners.add(l);
	}

	public final void addDataListener(PanelListener l) {
		this.dataListeners.add(l);
		// The new listener gets the current timeline at once.
		l.onTimelineChanged(this);
	}

	public final int getSpeedLevel() {
		return this.liveSource.speedLevel;
	}

	public final void setTimestamps(long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.timesSet = true;
	}
	
}
