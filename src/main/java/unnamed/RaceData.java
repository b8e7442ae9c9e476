/*
 * Central race model that files each added item into a named series and, for tracks, forwards it
 * to the playback clock, widens the shared extent and sets the wind rotation from the track's
 * bearing. replay must be assigned before a track is added, because addItem calls it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public final class RaceData extends ModelEventSource {

	// containers that can be shared from the application to the view
	public PlaybackClock replay;
	public SliderModel rotation;
	private ArrayList items; // to compute the global extent
	public ContestList contestList;
	public ContestSet timeLimits;

	/**
	 * Series keyed by description; getSeries creates missing ones on demand, so a lookup never
	 * returns null.
	 */
	private HashMap byName; // provides access to the content categories by name

	public double minX;
	public double maxX;
	public double minY;
	public double maxY;
	
	public int selectedIndex = -1;

	
	public final void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyChanged();
	}
	
	
	public RaceData() {
		this.byName = new HashMap();
		this.items = new ArrayList();

		this.rotation = new SliderModel();

		this.timeLimits = new ContestSet();
	}

	public final void addItem(Described u) {
		this.getSeries(u.getDescription()).add(u);
		if (u instanceof Track) {
			this.replay.addItem((Track) u);
		}
		if (u instanceof Track) { // the first track sets the extent, the next ones widen it
			Track track = (Track) u;
			// Example: a first track spanning x 2 to 5 and a second spanning 1 to 4 leave minX 1
			// and maxX 5.
			if (this.items.size() == 0) {
				this.minX = track.getMinX();
				this.maxX = track.getMaxX();
				this.minY = track.getMinY();
				this.maxY = track.getMaxY();
			} else {
				this.minX = Math.min(this.minX, track.getMinX());
				this.maxX = Math.max(this.maxX, track.getMaxX());
				this.minY = Math.min(this.minY, track.getMinY());
				this.maxY = Math.max(this.maxY, track.getMaxY());
			}
			this.items.add(u);
		}
		// Until the wind is set in timeLimits, each added track overwrites the rotation, so the
		// last one added wins.
		if (u instanceof Track && !this.timeLimits.windSet) {
			this.rotation.setAngle(Math.toRadians(((Track) u).speedStats.bearing));
		}
	}

	public final boolean hasExtent() {
		// Both axes need a width; the initial all-zero extent gives false.
		if (this.minX != this.maxX && this.minY != this.maxY) {
			return true;
		}
		return false;
	}

	/**
	 * Removes the item from its series only; removeFromReplay takes a track out of the clock
	 * separately.
	 */
	public final void removeItem(Described u) {
		this.getSeries(u.getDescription()).removeItem(u);
	}

	public final void removeFromReplay(Described u) {
		if (u instanceof Track) {
			this.replay.removeItem((Track) u);
		}
	}

	public final ItemList getSeries(String name) {
		Object list;
		if ((list = this.byName.get(name)) == null) {
			ItemList series = new ItemList(this, name);
			this.byName.put(name, series);
			return series;
		}
		return (ItemList) list;
	}

	public final void resetSeries(String categoryName) {
		this.getSeries(categoryName).reset();
	}

}
