package unnamed;

/**
 * Pointer callbacks for marks; each one receives a TripleIntEvent.
 */
public interface MarkListener extends FrameListener {

	void onPressed(TripleIntEvent ev);
	
	void onDragged(TripleIntEvent ev);

	void onReleased(TripleIntEvent ev);
	
	void onClicked(TripleIntEvent ev);

	void onMoved(TripleIntEvent ev);

}
