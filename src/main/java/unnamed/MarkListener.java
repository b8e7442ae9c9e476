package unnamed;

/**
 * Callbacks for changes to the items of a list; each one receives a TripleIntEvent.
 */
public interface MarkListener extends FrameListener {

	void onItemsAdded(TripleIntEvent ev);
	
	void onItemsRemoved(TripleIntEvent ev);

	void onItemsChanged(TripleIntEvent ev);
	
	void onItemsReloaded(TripleIntEvent ev);

	void onAllChanged(TripleIntEvent ev);

}
