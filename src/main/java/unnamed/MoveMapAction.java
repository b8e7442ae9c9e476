package unnamed;

/**
 * Map tool that moves a map image by dragging one of its handles.
 */
public final class MoveMapAction
extends AbstractMarkTool {

	public MoveMapAction(final RegattaPanel panel, final ItemList parent) {
		super(panel, parent);
	}

	public final void moveMarks(final double x, final double y) {
		marks.nudge(x, y);
	}

	public final String toString() {
		return Messages.getString("moveMapNoHtml");
	}
}
