/*
 * Base for file readers that pushes each track read to registered item listeners and each new
 * waypoint to step listeners; subclasses supply the FileLoader method and call fireItem and
 * fireStep.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract public class ListenerHub implements FileLoader {

	/**
	 * Raw lists whose entries are cast back to ItemRemover or StepListener when fired, in
	 * registration order; a listener added twice is called twice.
	 */
	private List itemListeners;
	private List resetListeners;
	private List stepListeners;

	public ListenerHub() {
		this.itemListeners = new ArrayList();
		this.resetListeners = new ArrayList();
		this.stepListeners = new ArrayList();
	}

	public final void addItemListener(ItemRemover listener) {
		this.itemListeners.add(listener);
	}

	public final void addStepListener(StepListener listener) {
		this.stepListeners.add(listener);
	}

	/**
	 * Hands the track just read to every item listener, which adds it to the race data.
	 */
	public final void fireItem(Track item) {
		if (this.itemListeners.size() > 0) {
			for (Iterator it = this.itemListeners.iterator(); it.hasNext();) {
				ItemRemover act = (ItemRemover) it.next();
				act.addTrack(item);
			}
		}
	}

	public final void fireStep(Waypoint newStep) {
		if (this.stepListeners.size() > 0) {
			for (Iterator it = this.stepListeners.iterator(); it.hasNext();) {
				StepListener act = (StepListener) it.next();
				act.onStep(newStep);
			}
		}
	}

}
